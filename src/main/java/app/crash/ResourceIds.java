/*
 * Holds fixed integer arrays of attribute ids, kept in a set order; EMPTY_ATTRS holds none.
 */
package app.crash;

// Attribute id arrays.
public final class ResourceIds {
  public static final int[] BUBBLE_MARGIN_ATTRS = {2130969173};

  public static final int[] AVATAR_SELECT_POPUP_ATTRS = {2130969039, 2130969040, 2130969041};

  public static final int[] EMPTY_ATTRS = {};

  public static final int[] ENTRY_BG_COLOR_ATTRS = {2130969446};
}

/*
 * Renders one row of a folder picker tree whose node values are TreeNodeData, and routes taps on
 * it. createNodeView inflates the row and must run first, since it assigns the lateinit views that
 * every other method touches; getView then indents the row by the node's depth. updateTextAndIcon
 * switches the text color and icon between an active and an inactive look; the tree's toggle and
 * selection callbacks call it, and so does expandAncestors. A tap on the icon or name deselects
 * siblings, selects this node, marks the chain of ancestors active and then tells the
 * FolderItemListener, while an arrow tap is only forwarded.
 */
package cloud.elnovik.treasure.ui.folderpicker.item

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import app.tree.TreeNodeData
import app.tree.TreeView
import cloud.elnovik.treasure.R
import cloud.elnovik.treasure.domain.model.storage.folder.item.BaseFolderContentItemModel
import cloud.elnovik.treasure.domain.model.storage.storage.ProviderStorageModel
import cloud.elnovik.treasure.ui.view.CheckableImageView
import com.unnamed.b.atv.model.TreeNode

class FolderItemView(context: Context) : TreeNode.BaseNodeViewHolder<TreeNodeData>(context), View.OnClickListener {

    lateinit var selectionHighlight: View
    lateinit var folderNameView: TextView
    lateinit var descriptionView: TextView
    lateinit var iconView: ImageView
    lateinit var expandArrow: CheckableImageView
    /**
     * These constants are matched against provider.name of a ProviderStorageModel, both to pick
     * the row label and to pick the icon set in getProviderIconResource.
     */
    val PROVIDER_TCLOUD: String = "TCLOUD"
    val PROVIDER_GDRIVE: String = "GDRIVE"
    val PROVIDER_DROPBOX: String = "DROPBOX"
    val PROVIDER_BOX: String = "BOX"

    var listener: FolderItemListener? = null

    /**
     * Assigns all lateinit view fields, so toggle, toggleSelectionMode and updateTextAndIcon throw
     * an uninitialized-property error if called before it. The label comes from the provider for
     * storage roots and from the name for folder content; for any other data it comes from
     * displayText.
     */
    override fun createNodeView(item: TreeNode?, value: TreeNodeData?): View {
        val treeNodeData = value
        val inflater = LayoutInflater.from(context)
        // Inflated without a parent, so the root's layout_ attributes are not turned into layout
        // params at this point.
        val nodeView: View = inflater.inflate(R.layout.item_folder_picker, null, false)
        selectionHighlight = nodeView.findViewById(R.id.vSelectionHighlight)
        folderNameView = nodeView.findViewById(R.id.tvContentName)
        var nodeLabel: String = ""
        val nodeObject: Any? = treeNodeData?.data
        when (nodeObject) {
            is ProviderStorageModel -> {
                val providerName = nodeObject.provider.name
                // A provider name outside the four constants leaves the label empty.
                when (providerName) {
                    PROVIDER_TCLOUD -> {
                        nodeLabel = context.resources.getString(R.string.treasure)
                    }
                    PROVIDER_GDRIVE -> {
                        nodeLabel = context.resources.getString(R.string.google_drive)
                    }
                    PROVIDER_DROPBOX -> {
                        nodeLabel = context.resources.getString(R.string.dropbox)
                    }
                    PROVIDER_BOX -> {
                        nodeLabel = context.resources.getString(R.string.box)
                    }
                }

            }
            is BaseFolderContentItemModel -> {
                nodeLabel = nodeObject.name
            }
            else -> {
                // A null value or a null displayText gives an empty label.
                nodeLabel = if(treeNodeData?.displayText==null) "" else treeNodeData!!.displayText!!
            }
        }
        folderNameView.text = nodeLabel

        descriptionView = nodeView.findViewById(R.id.tvDesc)
        // Only non-TCLOUD storage roots show their username; TCLOUD roots, folders and any other
        // data show an empty description.
        val email: String = if (nodeObject is ProviderStorageModel && nodeObject.provider?.name == PROVIDER_TCLOUD) {
            ""
        } else {
            if (nodeObject is ProviderStorageModel) {
                nodeObject.username
            } else {
                ""
            }
        }
        descriptionView.text = email

        iconView = nodeView.findViewById(R.id.ivFolderContentIcon)
        // The node's selection is passed as hasChildren, so it selects the active or inactive icon variant.
        val iconResource = getIconResource(treeNodeData, mNode.isSelected)
        iconView.setImageResource(iconResource)

        expandArrow = nodeView.findViewById(R.id.cbExpandArrow)
        // A null node starts the arrow unchecked.
        expandArrow.setChecked(item?.isExpanded ?: false)
        expandArrow.setOnClickListener(this)

        // Only the icon and the name are wired to onClick here; the description text takes no
        // taps.
        iconView.setOnClickListener(this)
        folderNameView.setOnClickListener(this)

        val mainContainer  = nodeView.findViewById<LinearLayout>(R.id.llMainContainer)
        return nodeView
    }

    /**
     * Indents the row by its depth, but the margin is only applied when the container's layout
     * params are ConstraintLayout params.
     */
    override fun getView(): View {

        val view = super.getView()
        val mainContainer = view.findViewById<LinearLayout>(R.id.llMainContainer)
        val layoutParams = mainContainer.layoutParams
        // Depth of the node: number of its ancestors, 1 when there is no node
        var level = if (mNode != null) 0 else 1
        var parentNode: TreeNode? = mNode
        while (parentNode?.parent != null) {
            parentNode = parentNode.parent
            level++
        }
        if (layoutParams is ConstraintLayout.LayoutParams) {
            // A child of the root has level 1 and margin 0, and its own child has level 2 and
            // margin 24 pixels; each deeper level adds 24 more.
            layoutParams.leftMargin = (level - 1) * 24
            mainContainer.also {
                it.layoutParams = layoutParams
                it.requestLayout()
            }
        }
        return view
    }

    /**
     * Only ProviderStorageModel data gets a provider icon; anything else, including null data,
     * falls through to the folder icons.
     */
    fun getIconResource(nodeData: TreeNodeData?, hasChildren: Boolean): Int {
        val nodeObject = nodeData?.data
        return if (nodeObject is ProviderStorageModel) {
            getProviderIconResource(nodeObject, hasChildren)
        } else {
            getProviderIconResource(null, hasChildren)

        }
    }

    /**
     * hasChildren picks the active or the inactive drawable; for example, GDRIVE with true gives
     * ic_menu_g_drive_active, while a null model or an unknown name gives ic_folder_open or
     * ic_folder_close.
     */
    fun getProviderIconResource(model: ProviderStorageModel?, hasChildren: Boolean): Int {
        return when (model?.provider?.name) {
            PROVIDER_TCLOUD -> {
                if (hasChildren) R.drawable.ic_menu_treasure_active_dark else R.drawable.ic_menu_treasure_inactive
            }
            PROVIDER_GDRIVE -> {
                if (hasChildren) R.drawable.ic_menu_g_drive_active else R.drawable.ic_menu_g_drive_inactive
            }
            PROVIDER_DROPBOX -> {
                if (hasChildren) R.drawable.ic_menu_dropbox_active else R.drawable.ic_menu_dropbox_inactive
            }
            PROVIDER_BOX -> {
                if (hasChildren) R.drawable.ic_menu_box_active else R.drawable.ic_menu_box_inactive
            }
            else -> {
                if (hasChildren) R.drawable.ic_folder_open else R.drawable.ic_folder_close
            }
        }

    }

    /**
     * The expanded argument only chooses the arrow drawable; the active look is read from the
     * node's own state and from the tree's hasSelected result.
     */
    override fun toggle(expanded: Boolean) {
        val treeView = tView as TreeView
        val hasSelected = treeView.hasSelected(mNode)
        val imgRes = if (expanded) R.drawable.ic_dir_arrow_expanded
         else R.drawable.ic_dir_arrow_collapsed
        // The row counts as active if the node is expanded or selected, or a node under it is selected.
        val visible = mNode.isExpanded || mNode.isSelected || hasSelected
        updateTextAndIcon(visible)
        expandArrow.setImageResource(imgRes)
    }

    override fun toggleSelectionMode(selected: Boolean) {
        val treeView = tView as TreeView
        val hasSelected = treeView.hasSelected(mNode)
        // Despite its name, this holds whether the node itself is selected.
        val hasChildren = mNode.isSelected
        // The highlight tracks the node's selection only, not the selected argument.
        selectionHighlight.setVisibility(if (hasChildren) View.VISIBLE else View.GONE)
        // Selection alone shows the highlight, but expansion or a positive hasSelected result also
        // keeps the text and icon active.
        val nodeIsActive = hasChildren || mNode.isExpanded || hasSelected
        updateTextAndIcon(nodeIsActive)
    }

    /**
     * Recurses to the topmost ancestor first, so rows update top-down. Nodes whose view holder is
     * not a FolderItemView are skipped.
     */
    fun expandAncestors(node: TreeNode, visible: Boolean) {
        val parent = node.parent
        if (parent != null) {
            expandAncestors(parent, visible)
        }
        if (node.viewHolder is FolderItemView) {
            val nodeView = node.viewHolder as FolderItemView
            nodeView.updateTextAndIcon(visible)
        }
    }


    /**
     * Active rows get black text and the active icon; inactive rows get the grey_91 color and the
     * inactive icon, both chosen through getIconResource.
     */
    fun updateTextAndIcon(nodeIsActive: Boolean) {
        // The cast fails unless the node's value is a TreeNodeData.
        val nodeData = mNode.value as TreeNodeData

        if (nodeIsActive) {

            folderNameView.setTextColor(Color.BLACK)

            //Set the icon
            val iconResource = getIconResource(nodeData, true)
            iconView.setImageResource(iconResource)
        } else {
            val greyColor = context.resources.getColor(R.color.grey_91)
            folderNameView.setTextColor(greyColor)

            //Set the icon
            val iconResource = getIconResource(nodeData, false)
            iconView.setImageResource(iconResource)
        }
    }

    /**
     * An arrow tap is only forwarded, so expanding is left to the listener; the other listed ids
     * run the selection sequence.
     */
    override fun onClick(p0: View?) {
        when (p0?.id) {
            R.id.cbExpandArrow -> {
                listener?.onExpandArrowClicked(mNode)
            }
            R.id.tvFolderName,
            R.id.ivFolderContentIcon,
            R.id.tvContentName,
            R.id.llMainContainer-> {

                //Deselect the sibling nodes and their children.
                val treeView = tView as TreeView
                // Siblings and their direct children are deselected; nodes deeper under a sibling
                // are not reached by this loop.
                val parent = mNode.parent
                parent?.let {
                    val mutableList = mutableListOf<TreeNode>()
                    it.children.forEach { tree->
                        if(tree.hashCode()!=mNode.hashCode()){
                            mutableList.add(tree)
                        }
                    }
                    mutableList.forEach { sibling->
                        treeView.selectNode(sibling,false)
                        sibling.children.forEach { tree ->
                            treeView.selectNode(tree,false)
                        }
                    }
                }
                // Called after the sibling pass and before this node is selected, so the clicked
                // node's own selection is set last.
                treeView.deselectAll()

                //Deal with the current Branch.
                treeView.selectNode(mNode, true)
                // Styles this row and every ancestor row that is a FolderItemView as active,
                // top-down, so the listener runs only after selection and styling are done.
                expandAncestors(mNode, true)
                listener?.onNodeClicked(mNode)
            }
        }
    }

}

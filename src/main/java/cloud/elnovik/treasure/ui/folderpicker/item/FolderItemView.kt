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

/**
 * The PROVIDER_ constants are matched against provider.name. A name matching none of them falls
 * through to the generic label and icon.
 */
class FolderItemView(context: Context) : s0.m.a.a.b.a.a_2(context), View.OnClickListener {

    lateinit var selectionHighlight: View
    lateinit var folderNameView: TextView
    lateinit var descriptionView: TextView
    lateinit var iconView: ImageView
    lateinit var expandArrow: CheckableImageView
    val PROVIDER_TCLOUD: String = "TCLOUD"
    val PROVIDER_GDRIVE: String = "GDRIVE"
    val PROVIDER_DROPBOX: String = "DROPBOX"
    val PROVIDER_BOX: String = "BOX"

    var listener: FolderItemListener? = null

    /**
     * Inflates a fresh row on every call and rebinds the lateinit fields to it, so they always
     * refer to the most recently built row.
     */
    override fun a(item: s0.m.a.a.b.a?, value: Any?): View {
        val treeNodeData = value as TreeNodeData?
        val inflater = LayoutInflater.from(j_2)
        val nodeView: View = inflater.inflate(R.layout.item_folder_picker, null, false)
        selectionHighlight = nodeView.findViewById(R.id.vSelectionHighlight)
        folderNameView = nodeView.findViewById(R.id.tvContentName)
        var nodeLabel: String = ""
        val nodeObject: Any? = treeNodeData?.data
        when (nodeObject) {
            is ProviderStorageModel -> {
                val providerName = nodeObject.provider.name
                // A provider name matching none of the four constants leaves the label empty.
                when (providerName) {
                    PROVIDER_TCLOUD -> {
                        nodeLabel = j_2.resources.getString(R.string.treasure)
                    }
                    PROVIDER_GDRIVE -> {
                        nodeLabel = j_2.resources.getString(R.string.google_drive)
                    }
                    PROVIDER_DROPBOX -> {
                        nodeLabel = j_2.resources.getString(R.string.dropbox)
                    }
                    PROVIDER_BOX -> {
                        nodeLabel = j_2.resources.getString(R.string.box)
                    }
                }

            }
            is BaseFolderContentItemModel -> {
                nodeLabel = nodeObject.name
            }
            else -> {
                nodeLabel = if(treeNodeData?.displayText==null) "" else treeNodeData!!.displayText!!
            }
        }
        folderNameView.text = nodeLabel

        descriptionView = nodeView.findViewById(R.id.tvDesc)
        // Only provider roots other than TCLOUD show their username. Folders and plain entries get
        // an empty description.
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
        // g.b() is passed as hasChildren, so it selects the active or inactive icon variant.
        val iconResource = getIconResource(treeNodeData, g.b())
        iconView.setImageResource(iconResource)

        expandArrow = nodeView.findViewById(R.id.cbExpandArrow)
        // A null item leaves the arrow unchecked.
        expandArrow.setChecked(item?.h ?: false)
        expandArrow.setOnClickListener(this)

        iconView.setOnClickListener(this)
        folderNameView.setOnClickListener(this)

        val mainContainer  = nodeView.findViewById<LinearLayout>(R.id.llMainContainer)
        return nodeView
    }

    override fun c(): View {

        val view = super.c()
        val mainContainer = view.findViewById<LinearLayout>(R.id.llMainContainer)
        val layoutParams = mainContainer.layoutParams
        // Depth of the node: number of its ancestors, 1 when there is no node
        var level = if (g != null) 0 else 1
        var parentNode: s0.m.a.a.b.a? = g
        while (parentNode?.b != null) {
            parentNode = parentNode.b
            level++
        }
        // Indentation applies only under ConstraintLayout params. Other params leave the margin
        // unchanged.
        if (layoutParams is ConstraintLayout.LayoutParams) {
            layoutParams.leftMargin = (level - 1) * 24
            mainContainer.also {
                it.layoutParams = layoutParams
                it.requestLayout()
            }
        }
        return view
    }

    /**
     * Non-provider data always falls back to the open or closed folder icon.
     */
    fun getIconResource(nodeData: TreeNodeData?, hasChildren: Boolean): Int {
        val nodeObject = nodeData?.data
        return if (nodeObject is ProviderStorageModel) {
            getProviderIconResource(nodeObject, hasChildren)
        } else {
            getProviderIconResource(null, hasChildren)

        }
    }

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

    override fun d(expanded: Boolean) {
        val treeView = f as TreeView
        val hasSelected = treeView.hasSelected(g)
        val imgRes = if (expanded) R.drawable.ic_dir_arrow_expanded
         else R.drawable.ic_dir_arrow_collapsed
        // The row counts as active if any of g.h, g.b() or a selection under g holds.
        val visible = g.h || g.b() || hasSelected
        updateTextAndIcon(visible)
        expandArrow.setImageResource(imgRes)
    }

    override fun e(selected: Boolean) {
        val treeView = f as TreeView
        val hasSelected = treeView.hasSelected(g)
        val hasChildren = g.b()
        // The highlight tracks g.b() only, not the selected argument.
        selectionHighlight.setVisibility(if (hasChildren) View.VISIBLE else View.GONE)
        val nodeIsActive = hasChildren || g.h || hasSelected
        updateTextAndIcon(nodeIsActive)
    }

    /**
     * Recurses to the topmost ancestor first, so rows update top-down. Nodes whose f is not a
     * FolderItemView are skipped.
     */
    fun expandAncestors(node: s0.m.a.a.b.a, visible: Boolean) {
        val parent = node.b
        if (parent != null) {
            expandAncestors(parent, visible)
        }
        if (node.f is FolderItemView) {
            val nodeView = node.f as FolderItemView
            nodeView.updateTextAndIcon(visible)
        }
    }


    fun updateTextAndIcon(nodeIsActive: Boolean) {
        // The cast fails unless g.g holds a TreeNodeData.
        val nodeData = g.g as TreeNodeData

        // Active means black text and the active icon variant. Otherwise the text is grey_91 and
        // the inactive variant is used.
        if (nodeIsActive) {

            folderNameView.setTextColor(Color.BLACK)

            //Set the icon
            val iconResource = getIconResource(nodeData, true)
            iconView.setImageResource(iconResource)
        } else {
            val greyColor = j_2.resources.getColor(R.color.grey_91)
            folderNameView.setTextColor(greyColor)

            //Set the icon
            val iconResource = getIconResource(nodeData, false)
            iconView.setImageResource(iconResource)
        }
    }

    override fun onClick(p0: View?) {
        when (p0?.id) {
            R.id.cbExpandArrow -> {
                listener?.onExpandArrowClicked(g)
            }
            R.id.tvFolderName,
            R.id.ivFolderContentIcon,
            R.id.tvContentName,
            R.id.llMainContainer-> {

                //Collapse the sibling nodes and their children.
                val treeView = f as TreeView
                // A node without a parent skips the sibling pass entirely.
                val parent = g.b
                parent?.let {
                    val mutableList = mutableListOf<s0.m.a.a.b.a>()
                    it.a().forEach { tree->
                        if(tree.hashCode()!=g.hashCode()){
                            mutableList.add(tree)
                        }
                    }
                    mutableList.forEach { sibling->
                        treeView.f(sibling,false)
                        // Only the sibling's direct children are passed here. Deeper descendants
                        // are not visited.
                        sibling.a().forEach { tree ->
                            treeView.f(tree,false)
                        }
                    }
                }
                // Siblings are handled before the clicked node, and the listener is notified only
                // after every view update.
                treeView.c()

                //Deal with the current Branch.
                treeView.f(g, true)
                // Marks this row and every ancestor row active.
                expandAncestors(g, true)
                listener?.onNodeClicked(g)
            }
        }
    }

}

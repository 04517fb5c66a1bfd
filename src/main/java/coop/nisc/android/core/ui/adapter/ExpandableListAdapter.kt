/*
 * Backs the drawer's ExpandableListView from a fixed list of group models and a map from each
 * model to its entry labels. Groups and entries are addressed by position, with ids equal to the
 * positions and not stable. The adapter also holds the list view itself so that opening one group
 * can collapse the rest.
 */
package coop.nisc.android.core.ui.adapter

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseExpandableListAdapter
import android.widget.ExpandableListView
import android.widget.ImageView
import android.widget.TextView

import coop.nisc.android.core.R
import coop.nisc.android.core.model.NavigationDrawerGroupModel
import coop.nisc.android.core.pojo.utility.CoopDetail

/**
 * The navigation drawer's rows: each group with its icon, label and (when it has entries) an
 * arrow that turns while it is open, and under it its entries. One group is open at a time.
 */
class ExpandableListAdapter(
    private val activity: Activity,
    private val groups: List<NavigationDrawerGroupModel>,
    private val children: Map<NavigationDrawerGroupModel, List<String>>,
    private val expandableList: ExpandableListView,
    @Suppress("UNUSED_PARAMETER") coopDetail: CoopDetail?,
) : BaseExpandableListAdapter() {

    override fun getGroupCount(): Int = groups.size

    /**
     * A group missing from the map has no entries, so the list never asks getChild for it and
     * getValue there cannot miss.
     */
    override fun getChildrenCount(groupPosition: Int): Int = children[groups[groupPosition]]?.size ?: 0

    override fun getGroup(groupPosition: Int): NavigationDrawerGroupModel = groups[groupPosition]

    override fun getChild(groupPosition: Int, childPosition: Int): String =
        children.getValue(groups[groupPosition])[childPosition]

    override fun getGroupId(groupPosition: Int): Long = groupPosition.toLong()

    override fun getChildId(groupPosition: Int, childPosition: Int): Long = childPosition.toLong()

    override fun hasStableIds(): Boolean = false

    override fun isChildSelectable(groupPosition: Int, childPosition: Int): Boolean = true

    override fun getGroupView(groupPosition: Int, isExpanded: Boolean, convertView: View?, parent: ViewGroup): View {
        val view = convertView ?: LayoutInflater.from(activity).inflate(R.layout.nav_drawer_group_item, parent, false)
        val group = getGroup(groupPosition)
        view.findViewById<ImageView>(R.id.nav_group_icon).setImageResourceOrNone(group.iconImg)
        view.findViewById<TextView>(R.id.nav_group_name).text = group.iconName
        view.findViewById<ImageView>(R.id.nav_group_indicator).apply {
            setImageResourceOrNone(group.disclosureIndicator)
            // The arrow is flipped while the group is open. It is hidden when the group has no
            // arrow drawable or no entries, so a plain link row shows none.
            rotation = if (isExpanded) 180f else 0f
            visibility = if (group.disclosureIndicator != 0 && getChildrenCount(groupPosition) > 0) View.VISIBLE else View.GONE
        }
        return view
    }

    override fun getChildView(groupPosition: Int, childPosition: Int, isLastChild: Boolean, convertView: View?, parent: ViewGroup): View {
        val view = convertView ?: LayoutInflater.from(activity).inflate(R.layout.nav_drawer_child_item, parent, false)
        view.findViewById<TextView>(R.id.nav_child_name).text = getChild(groupPosition, childPosition)
        return view
    }

    /**
     * Resource id 0 means no image: the drawable is cleared so a recycled row does not keep the
     * previous group's icon or arrow.
     */
    private fun ImageView.setImageResourceOrNone(drawable: Int) {
        if (drawable == 0) setImageDrawable(null) else setImageResource(drawable)
    }

    override fun onGroupExpanded(groupPosition: Int) {
        super.onGroupExpanded(groupPosition)
        (0 until groupCount).filter { it != groupPosition }.forEach { expandableList.collapseGroup(it) }
    }
}

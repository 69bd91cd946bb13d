/*
 * Binds a list of tasks to RecyclerView rows inflated from item_matter, one row per list element.
 * Title, note and completion date come from the task at that row's position. The type label shows
 * the constructor's matterType, so it is the same on every row.
 */
package com.branevan.page_ddjx.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.branevan.page_ddjx.R
import com.branevan.page_ddjx.bean.Matter

class MatterViewAdapter(
    private val matterType: String,
    private val matters: List<Matter>,
    private val context: Context
) : RecyclerView.Adapter<MatterViewAdapter.ViewHolder>() {

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val type: TextView = view.findViewById(R.id.matterType)
        val title: TextView = view.findViewById(R.id.matterTitle)
        val note: TextView = view.findViewById(R.id.matterNote)
        val date: TextView = view.findViewById(R.id.matterDate)
    }

    /**
     * attachToRoot is false because RecyclerView attaches the row itself.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_matter, parent, false))

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val matter = matters[position]
        // The label comes from the adapter, not from the task, so a list of mixed types still
        // shows one label.
        holder.type.text = matterType
        holder.title.text = matter.title
        holder.note.text = matter.note
        holder.date.text = matter.completeDate
    }

    override fun getItemCount() = matters.size
}

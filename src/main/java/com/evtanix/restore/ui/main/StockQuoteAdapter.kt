/*
 * Shows stock quotes as two-line rows: code and name above price and percent change. The
 * ListAdapter diffs each submitted list through the item callback, and the holder fills the row,
 * colors the price by the sign of the change and wires both click callbacks.
 */
package com.evtanix.restore.ui.main

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.evtanix.restore.services.quote.StockQuote

class StockQuoteAdapter(
    private val onClick: (StockQuote) -> Unit,
    private val onLongClick: (StockQuote) -> Unit
) : ListAdapter<StockQuote, StockQuoteAdapter.ViewHolder>(object : DiffUtil.ItemCallback<StockQuote>() {
    /**
     * Rows are matched by code alone, so quotes sharing a code count as one row.
     */
    override fun areItemsTheSame(oldItem: StockQuote, newItem: StockQuote): Boolean = oldItem.code == newItem.code
    override fun areContentsTheSame(oldItem: StockQuote, newItem: StockQuote): Boolean {
        return oldItem.name == newItem.name && oldItem.lastPrice == newItem.lastPrice && oldItem.percentChange == newItem.percentChange
    }
}) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(android.R.layout.simple_list_item_2, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(getItem(position))
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val tvCode: TextView = itemView.findViewById(android.R.id.text1)
        private val tvPrice: TextView = itemView.findViewById(android.R.id.text2)

        fun bind(quote: StockQuote) {
            tvCode.text = "${quote.code} ${quote.name}"
            // For example, lastPrice 12.3 and percentChange -1.5 give "12.30 (-1.50%)".
            tvPrice.text = "%.2f (%.2f%%)".format(quote.lastPrice, quote.percentChange)

            val color = when {
                quote.percentChange > 0 -> Color.RED
                quote.percentChange < 0 -> Color.GREEN
                else -> Color.GRAY
            }
            tvPrice.setTextColor(color)

            // Listeners are set again on every bind, so a recycled row reports the quote it now
            // shows.
            itemView.setOnClickListener { onClick(quote) }
            itemView.setOnLongClickListener {
                onLongClick(quote)
                // Returning true marks the long press as handled.
                true
            }
        }
    }
}

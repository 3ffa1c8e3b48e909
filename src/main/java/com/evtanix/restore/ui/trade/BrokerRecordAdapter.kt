/*
 * Shows broker records in a RecyclerView. submit stores the column names, the raw string rows and
 * one record kind, then each bind passes a row through BrokerRecordRowMapper.map into a four-cell
 * presentation that fills four primary/secondary TextView pairs. The kind is shared by every row
 * and drives coloring: text containing 买 or 卖 gets a direction color, and in POSITION records the
 * second column's primary value is colored by its numeric sign. Blank text shows as "--".
 */
package com.evtanix.restore.ui.trade

import android.graphics.Color
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.evtanix.restore.R
import com.evtanix.restore.databinding.ItemBrokerRecordBinding

class BrokerRecordAdapter : RecyclerView.Adapter<BrokerRecordAdapter.RecordViewHolder>() {

    /**
     * Header names passed to the row mapper with every row; replaced as a whole on each submit.
     */
    private var columns: List<String> = emptyList()
    private var rows: List<List<String>> = emptyList()
    /**
     * One kind applies to all rows at once, so a single list cannot mix kinds.
     */
    private var kind: BrokerRecordKind = BrokerRecordKind.POSITION

    fun submit(columns: List<String>, rows: List<List<String>>, kind: BrokerRecordKind) {
        this.columns = columns
        this.rows = rows
        this.kind = kind
        // No diff is computed, so every visible row is rebound and re-reads columns and kind.
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecordViewHolder {
        val binding = ItemBrokerRecordBinding.inflate(
            LayoutInflater.from(parent.context),
            parent,
            false
        )
        return RecordViewHolder(binding)
    }

    override fun onBindViewHolder(holder: RecordViewHolder, position: Int) {
        // The mapped presentation must hold exactly four cells, or its init check throws here.
        holder.bind(BrokerRecordRowMapper.map(columns, rows[position], kind), kind)
    }

    override fun getItemCount(): Int = rows.size

    class RecordViewHolder(
        private val binding: ItemBrokerRecordBinding
    ) : RecyclerView.ViewHolder(binding.root) {

        /**
         * Cell index n fills view pair n and is also passed as the column number used for
         * coloring.
         */
        internal fun bind(row: BrokerRecordPresentation, kind: BrokerRecordKind) {
            bindCell(binding.textRecordTitle, binding.textRecordSubtitle, row.cells[0], kind, 0)
            bindCell(binding.textCell2Primary, binding.textCell2Secondary, row.cells[1], kind, 1)
            bindCell(binding.textCell3Primary, binding.textCell3Secondary, row.cells[2], kind, 2)
            bindCell(binding.textCell4Primary, binding.textCell4Secondary, row.cells[3], kind, 3)
        }

        private fun bindCell(
            primaryView: TextView,
            secondaryView: TextView,
            cell: BrokerRecordCell,
            kind: BrokerRecordKind,
            column: Int
        ) {
            // Only the shown text is replaced by "--"; the coloring below still tests the original
            // string.
            primaryView.text = cell.primary.ifBlank { "--" }
            secondaryView.text = cell.secondary.ifBlank { "--" }
            primaryView.setTextColor(valueColor(cell.primary, kind, column))
            secondaryView.setTextColor(
                if (isDirectional(cell.secondary)) {
                    directionColor(cell.secondary)
                } else {
                    binding.root.context.getColor(R.color.trade_text_secondary)
                }
            )
        }

        private fun valueColor(
            value: String,
            kind: BrokerRecordKind,
            column: Int
        ): Int = when {
            // Checked first, so direction text overrides the sign rule below.
            isDirectional(value) -> directionColor(value)
            // Example: "-1,234.50%" becomes -1234.50 with sign -1, so it takes trade_loss_green;
            // "0" or non-numeric text falls through to the primary color.
            kind == BrokerRecordKind.POSITION && column == 1 && numericSign(value) < 0 ->
                binding.root.context.getColor(R.color.trade_loss_green)
            kind == BrokerRecordKind.POSITION && column == 1 && numericSign(value) > 0 ->
                binding.root.context.getColor(R.color.trade_gain_red)
            else -> binding.root.context.getColor(R.color.trade_text_primary)
        }

        private fun isDirectional(value: String): Boolean = value.contains("买") || value.contains("卖")

        private fun directionColor(value: String): Int = when {
            // When both characters appear, 买 wins because it is tested first.
            value.contains("买") -> binding.root.context.getColor(R.color.trade_gain_red)
            // A fixed RGB value rather than a resource, so it does not change with resource
            // qualifiers.
            value.contains("卖") -> Color.rgb(39, 106, 189)
            else -> binding.root.context.getColor(R.color.trade_text_primary)
        }

        // Sign of the value after stripping thousands separators and percent signs; 0 if not numeric.
        private fun numericSign(value: String): Int = value
            .replace(",", "")
            .replace("%", "")
            .trim()
            .toBigDecimalOrNull()
            ?.signum()
            ?: 0
    }
}

package unnamed;

/** One index's price fields (value and colour per data id), as the valuation rows show them. */
public class DpData extends DataBundle {
}

package unnamed;

/**
 * The stocks of the DDE list that the stock page pages through (GGDdeTable.onItemClick): their
 * codes and names and the chosen one, saved as the list struct (AppCore.dispatch).
 */
public class DdeRequest extends TitleLabelStruct {
}

package unnamed;

/** A grid of texts and their colours, row by row. */
public class TextColorModel extends EqModel {

    private String[][] texts;
    private int[][] colors;

    public String[][] getTexts() {
        return texts;
    }

    public void setTexts(String[][] texts) {
        this.texts = texts;
    }

    public int[][] getColors() {
        return colors;
    }

    public void setColors(int[][] colors) {
        this.colors = colors;
    }
}

/*
 * Parses and computes in one pass by recursive descent over the space-stripped text, with all
 * three levels sharing the cursor pos: sum folds + and - over products, product folds * and / over
 * factors, and factor reads a leading minus, a bracketed sum or a number. Because each level calls
 * the one below first, "2+3*4" gives 2 + (3*4) = 14.
 */
package unnamed;

import java.math.BigDecimal;
import java.math.MathContext;

/**
 * Works out an arithmetic formula of the server's (numbers, + - * /, brackets), such as the
 * bonus points of an amount: "100*0.5/10" gives "5". Throws IllegalArgumentException for a text
 * that isn't one.
 */
public class ExpressionEvaluator {
    private final String text;
    private int pos;

    private ExpressionEvaluator(String text) {
        this.text = text.replace(" ", "");
    }

    public static String evaluate(String expression) {
        ExpressionEvaluator e = new ExpressionEvaluator(expression);
        BigDecimal value = e.sum();
        // Parsing stops at the first character no level accepts, so leftover text means a bad
        // formula: "2)" stops with pos 1 of 2 and throws.
        if (e.pos != e.text.length()) {
            throw new IllegalArgumentException("Not a formula: " + expression);
        }
        return value.stripTrailingZeros().toPlainString();
    }

    private BigDecimal sum() {
        BigDecimal value = product();
        while (pos < text.length() && (text.charAt(pos) == '+' || text.charAt(pos) == '-')) {
            value = text.charAt(pos++) == '+' ? value.add(product()) : value.subtract(product());
        }
        return value;
    }

    private BigDecimal product() {
        BigDecimal value = factor();
        while (pos < text.length() && (text.charAt(pos) == '*' || text.charAt(pos) == '/')) {
            // Division rounds to 16 significant digits, so 1/3 gives 0.3333333333333333; a zero
            // divisor throws ArithmeticException from BigDecimal.
            value = text.charAt(pos++) == '*' ? value.multiply(factor()) : value.divide(factor(), MathContext.DECIMAL64);
        }
        return value;
    }

    private BigDecimal factor() {
        if (pos < text.length() && text.charAt(pos) == '-') {
            pos++;
            return factor().negate();
        }
        if (pos < text.length() && text.charAt(pos) == '(') {
            pos++;
            BigDecimal value = sum();
            if (pos >= text.length() || text.charAt(pos++) != ')') {
                throw new IllegalArgumentException("Unclosed bracket: " + text);
            }
            return value;
        }
        int start = pos;
        // Digits and dots are read as one run, so "1.2.3" reaches BigDecimal whole and is rejected
        // there.
        while (pos < text.length() && (Character.isDigit(text.charAt(pos)) || text.charAt(pos) == '.')) {
            pos++;
        }
        if (start == pos) {
            throw new IllegalArgumentException("Not a formula: " + text);
        }
        return new BigDecimal(text.substring(start, pos));
    }
}

/*
 * A single row of the holdings editor: a LinearLayout that implements Checkable and shows its
 * checked state on the CheckedTextView with id checkbox. On inflation it styles its name, code and
 * two number fields from the theme. Only the chenben field gets the TextWatcher, which rolls back
 * input that is neither up to eight digits nor digits with a point and at most two decimals.
 */
package com.evtanix.android.component;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Checkable;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.plugininterface.StockListModel;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ChicangSettingItemView extends LinearLayout implements Checkable
{
    private EditText quantityEdit;
    private EditText costEdit;
    private CheckedTextView checkedTextView;
    private Drawable checkMarkDrawable;
    protected String description = "ChicangSettingItem";
    private boolean checked = false;
    private StockListModel eqModel;
    /**
     * Accepts 1 to 8 digits only: "12345678" passes and "123456789" does not.
     */
    private static final Pattern INTEGER_PATTERN
        = Pattern.compile("[0-9]{1,8}");

    /**
     * Accepts 1 to 8 digits, a point and 0 to 2 decimals: "1." and "12.35" pass, while ".5" and
     * "1.234" do not.
     */
    private static final Pattern DECIMAL_PATTERN
        = Pattern.compile("[0-9]{1,8}\\.[0-9]{0,2}$");

    TextWatcher textWatcher = new TextWatcher() {
        // 输入第一个字符时无法回滚
        private CharSequence beforeText;
        private int selStart;
        private int selEnd;

        @Override
        public void afterTextChanged(Editable s) {
            // The cursor is read before validating so the offending character just before it can
            // be removed.
            selStart = costEdit.getSelectionStart();
            selEnd = costEdit.getSelectionEnd();

            // No check is made when the text before the edit was null or empty.
            if (beforeText == null || "".equals(beforeText)) {
                return;
            }

            CharSequence text = costEdit.getText().toString();

            // On invalid text, deletes from one before the cursor to the selection end, puts the
            // result back in the field and restores the cursor index. With the cursor at 0,
            // nothing is removed.
            if (!isValidNumber(text)) {
                if (selStart >= 1) {
                    s.delete(selStart - 1, selEnd);

                    int tempSelection = selStart;
                    costEdit.setText(s);
                    costEdit.setSelection(tempSelection);
                }
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                int after) {
            beforeText = s;
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                int count) {

        }

        // Valid means the whole input matches either pattern; null is invalid.
        public boolean isValidNumber(CharSequence input) {
            if (input != null) {
                Matcher integer = INTEGER_PATTERN.matcher(input);
                Matcher decimal = DECIMAL_PATTERN.matcher(input);
                if (integer.matches() || decimal.matches()) {
                    return true;
                }
            }
            return false;
        }

    };

    public ChicangSettingItemView(final Context context) {
        super(context);
    }

    public ChicangSettingItemView(final Context context,
            final AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 用途：覆盖父类方法_EditText和ImageView配置项
     */
    protected void onFinishInflate() {
        // Every child is found by id, so the row layout must contain checkbox, chenben,
        // chenben_add, chicang, stockname and stockcode, or these calls fail.
        checkMarkDrawable = getContext().getResources().getDrawable(
                2130837641);
        checkedTextView = (CheckedTextView) findViewById(R.id.checkbox);
        checkedTextView.setCheckMarkDrawable(checkMarkDrawable);

        costEdit = ((EditText) findViewById(R.id.chenben));
        costEdit.setBackgroundResource(ThemeManager.getDrawableRes(
                getContext(), 2130840084));
        costEdit.addTextChangedListener(textWatcher);
        costEdit.setTextColor(ThemeManager.getColor(getContext(),
                2131559383));

        ImageView costImg = (ImageView) findViewById(R.id.chenben_add);
        costImg.setImageResource(ThemeManager.getDrawableRes(getContext(),
                2130839804));

        quantityEdit = (EditText) findViewById(R.id.chicang);
        quantityEdit.setBackgroundResource(ThemeManager.getDrawableRes(
                getContext(), 2130840084));
        quantityEdit.setTextColor(ThemeManager.getColor(getContext(),
                2131559383));

        TextView tx1 = (TextView) findViewById(R.id.stockname);
        tx1.setTextColor(ThemeManager.getColor(getContext(),
                2131559383));
        TextView tx2 = (TextView) findViewById(R.id.stockcode);
        tx2.setTextColor(ThemeManager.getColor(getContext(),
                2131558868));
        super.onFinishInflate();
    }

    /**
     * AbsListView in a choice mode sets the checked state of Checkable rows through this method.
     * The flag is stored here and copied to the CheckedTextView.
     */
    public void setChecked(final boolean checked) {
        this.checked = checked;
        updateCheckedView();
    }

    private void updateCheckedView() {
        checkedTextView.setChecked(isChecked());
    }

    public boolean isChecked() {
        return checked;
    }

    public StockListModel getEqModel() {
        return eqModel;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setEqModel(final StockListModel eqModel) {
    }

    public void updateModel(StockListModel model) {
        setEqModel(model);
    }

    public int getClassType() {
        return 0;
    }

    public String getReqStr() {

        return null;
    }

    public View getClickView() {
        return null;
    }

    /**
     * Flips the flag and redraws the checkbox, with the same effect as setChecked(!isChecked()).
     */
    public void toggle() {
        checked = !checked;
        updateCheckedView();
    }

}

/*
 * Numeric field that treats the digits typed as a count of cents and rewrites the text as a
 * two-decimal amount after each edit. The text watcher and the focus listener both notify the
 * registered AmountValueChangedListener. getCents turns the current text back into whole cents.
 */
package com.telvatra.godough.core.widgets;

import android.content.Context;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.telvatra.android.util.EmailValidator;
import com.telvatra.godough.core.GoDoughApp;
import com.telvatra.godough.core.ResourceIds;

import java.math.BigDecimal;
import java.math.MathContext;
import java.math.RoundingMode;

public class DollarAmountEditText extends EditText {

    private AmountValueChangedListener valueChangedListener;

    public DollarAmountEditText(Context context) {
        super(context);
        setupListeners();
        // Only this code-only constructor sets the amount hint; inflated instances keep the
        // layout's hint.
        setHint(context.getString(ResourceIds.CoreStringIds.amount_hint));
    }

    public DollarAmountEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupListeners();
    }

    public DollarAmountEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setupListeners();
    }

    private void setupListeners() {
        setInputType(InputType.TYPE_CLASS_NUMBER
                   | InputType.TYPE_NUMBER_FLAG_DECIMAL);

        setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {

                if (!hasFocus) {
                    // lost focus: fire valueChanged
                    if (valueChangedListener != null) {
                        valueChangedListener.onValueChanged(DollarAmountEditText.this);
                    }
                } else {
                    InputMethodManager imm = (InputMethodManager) GoDoughApp.getInstance().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.showSoftInput(v, InputMethodManager.SHOW_IMPLICIT);
                }
            }

        });

        addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(final CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(final CharSequence s, final int start, final int before, final int count) {

            }

            @Override
            public void afterTextChanged(final Editable s) {
                // Every non-digit, including the decimal point, is dropped. So "0.01" followed by
                // a typed 2 becomes "0012", which is read as 12 cents.
                String newStringVal = s.toString().replaceAll("[^0-9]", "");
                double doubleVal = 0;

                if (newStringVal.length() > 0) {
                    doubleVal = Double.parseDouble(newStringVal);
                    // An all-zero entry such as "000" empties the field instead of showing a zero
                    // amount.
                    if (doubleVal == 0) {
                        s.clear();
                    } else if (newStringVal.length() > 0) {
                        // A single digit is padded so the split below always has a dollars part:
                        // "5" becomes "005", then "0.05". Two digits such as "12" give ".12",
                        // which still parses as 0.12.
                        if (newStringVal.length() == 1) {
                            newStringVal = "00" + newStringVal;
                        }
                        // the last two digits are the cents
                        String newDollarAmount = newStringVal.substring(0, newStringVal.length() - 2) + "."
                                + newStringVal.substring(newStringVal.length() - 2);
                        String newFormattedDollarAmount = EmailValidator.formatDecimal(Double.parseDouble(newDollarAmount), 2);
                        // Replacing the text calls afterTextChanged again, so the replace is
                        // skipped when the text already equals the formatted value with its commas
                        // removed.
                        if (!s.toString().equals(newFormattedDollarAmount.replaceAll(",", ""))) {
                            s.replace(0, s.length(), newFormattedDollarAmount);
                        }
                    }
                }

                // Fires on every edit, including the cleared and reformatted cases, as well as on
                // focus loss.
                if (valueChangedListener != null) {
                    valueChangedListener.onValueChanged(DollarAmountEditText.this);
                }

            }
        });
    }

    /**
     * Returns the amount of cents
     */
    public long getCents() {
        long amountInDollars = 0;
        if (!getText().toString().equals("")) {
            try {
                // Multiplies exactly by 100, since a precision of 0 means unlimited, so "12.34"
                // gives 1234. Text that BigDecimal rejects leaves the result at 0 through the
                // caught NumberFormatException.
                amountInDollars = new BigDecimal(getText().toString()).multiply(new BigDecimal(100), new MathContext(0, RoundingMode.UNNECESSARY)).longValueExact();
            } catch (NumberFormatException e) {
                //Fail silently
            }
        }

        return amountInDollars;
    }

    public void setOnValueChanged(AmountValueChangedListener valueChangedListener) {
        this.valueChangedListener = valueChangedListener;
    }

    public interface AmountValueChangedListener {

        public void onValueChanged(DollarAmountEditText amountEditText);
    }
}

/*
 * Dollar entry field that reads the digits typed as cents and rewrites the text as US currency,
 * such as "$1,234.56", after each edit. initAttributes resolves a length cap from the layout or
 * the feature edit text style, then installs the focus and text listeners. The text watcher
 * applies that cap as a filter before writing the formatted value. The registered listener hears
 * every edit and each focus loss, and getCents strips the formatting to recover whole cents.
 */
package com.telvatra.godough.core.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.telvatra.godough.core.GoDoughApp;
import com.telvatra.godough.core.ResourceIds;
import com.telvatra.godough.utils.AppLog;

import java.math.BigDecimal;
import java.math.MathContext;
import java.math.RoundingMode;
import java.text.NumberFormat;
import java.util.Locale;

public class FeatureDollarAmountEditText extends EditText {

    private FeatureAmountValueChangedListener valueChangedListener;
    /**
     * Character cap for the formatted text, applied as an InputFilter each time the watcher
     * rewrites the field. It is 5 when neither the layout nor the style supplies a value.
     */
    private int maxLength;

    public FeatureDollarAmountEditText(Context context) {
        super(context);
        initAttributes(null);
    }

    public FeatureDollarAmountEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(attrs);
    }

    public FeatureDollarAmountEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initAttributes(attrs);
    }

    private void initAttributes(AttributeSet attrs) {

        if (attrs != null) {

            // A value of 5 is the default for a missing attribute, so an explicit 5 can't be told
            // apart from none. Both fall back to the feature edit text style's maxLength. With no
            // AttributeSet, the style's maxLength is used as well.
            maxLength = attrs.getAttributeIntValue("http://schemas.android.com/apk/res/android", "maxLength", 5);
            if (maxLength == 5) {
                // fall back to the maxLength of the feature edit text style
                TypedArray a = getContext().obtainStyledAttributes(ResourceIds.EditTextStyleables.GoDoughFeatureEditText, new int[]{
                        android.R.attr.maxLength});
                maxLength = a.getInt(0, 5);
                a.recycle();
            }
        } else {
            // no AttributeSet: use the maxLength of the feature edit text style
            TypedArray a = getContext().obtainStyledAttributes(ResourceIds.EditTextStyleables.GoDoughFeatureEditText, new int[]{
                    android.R.attr.maxLength});
            maxLength = a.getInt(0, 5);
            a.recycle();
        }

        setInputType(InputType.TYPE_CLASS_NUMBER
                | InputType.TYPE_NUMBER_FLAG_DECIMAL);

        setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {

                if (!hasFocus) {
                    // lost focus: fire valueChanged
                    if (valueChangedListener != null) {
                        valueChangedListener.onValueChanged(FeatureDollarAmountEditText.this);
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
                // This space intentionally left blank
            }

            @Override
            public void afterTextChanged(final Editable s) {
                // Stripping to digits turns "$0.01" plus a typed 2 into "0012", which is 12 cents.
                String newStringVal = s.toString().replaceAll("[^0-9]", "");
                AppLog.logWarning("Input" + newStringVal);
                if (newStringVal.length() > 0) {
                    //The amount is still 0
                    if (Double.parseDouble(newStringVal) == 0) {
                        s.clear();
                    } else {
                        BigDecimal valueAsCents = new BigDecimal(newStringVal);
                        // movePointLeft turns 12 into 0.12, which the US currency format renders
                        // as "$0.12".
                        valueAsCents = valueAsCents.movePointLeft(2);
                        String currency = NumberFormat.getCurrencyInstance(Locale.US).format(valueAsCents.doubleValue());
                        // Replacing the text calls afterTextChanged again. Text that already
                        // matches the currency string is left alone, so a second pass over "$0.12"
                        // changes nothing.
                        if (!s.toString().equals(currency)) {
                            // The filter is set before the replace so that the cap applies to the
                            // whole formatted string, including the dollar sign and commas.
                            s.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
                            s.replace(0, s.length(), currency);
                        }
                    }
                }

                if (valueChangedListener != null) {
                    valueChangedListener.onValueChanged(FeatureDollarAmountEditText.this);
                }
            }

        });
    }

    /**
     * Returns the amount of cents
     */
    public long getCents() {

        long amountInDollars = 0;
        // Keeps the digits and the point, so "$1,234.56" becomes "1234.56" and then 123456 cents.
        // Text with neither digits nor a point returns 0.
        String cleanString = getText().toString().replaceAll("[^0-9\\.]", "");

        if (!cleanString.equals("")) {
            try {
                amountInDollars = new BigDecimal(cleanString).multiply(new BigDecimal(100), new MathContext(0, RoundingMode.UNNECESSARY)).longValueExact();
            } catch (NumberFormatException e) {
            }
        }

        return amountInDollars;
    }

    public void setOnValueChanged(FeatureAmountValueChangedListener valueChangedListener) {
        this.valueChangedListener = valueChangedListener;
    }

    public interface FeatureAmountValueChangedListener {

        public void onValueChanged(FeatureDollarAmountEditText amountEditText);
    }
}

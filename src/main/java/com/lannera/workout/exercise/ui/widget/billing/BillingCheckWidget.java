/*
 * A checkable billing option row that inflates its own content once XML inflation finishes and
 * restyles it whenever its checked state changes. setChecked passes the selected state to the row,
 * its check point and price text; checked enlarges the price to 16 and shows the tip, unchecked
 * uses 15 and hides it. showPeriodAndPrice and setChecked both use the child views, so they work
 * only after onFinishInflate.
 */
package com.lannera.workout.exercise.ui.widget.billing;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Checkable;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lannera.workout.exercise.R;

public class BillingCheckWidget extends LinearLayout implements Checkable {
    private TextView priceView;
    private TextView tipView;
    private View checkPoint;
    private boolean checked;

    public BillingCheckWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setBackgroundResource(R.drawable.billing_item_bg);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Adds the row's content as children of this layout, after any children declared in XML.
        LayoutInflater.from(getContext()).inflate(R.layout.layout_billing_check, this, true);
        priceView = (TextView) findViewById(R.id.billing_price);
        checkPoint = findViewById(R.id.check_point);
        tipView = (TextView) findViewById(R.id.billing_tip);
    }

    public void showPeriodAndPrice(String period, String price) {
        priceView.setText(getContext().getString(R.string.billing_period_and_price, period, price));
        // The tip repeats the same price in its own format string.
        tipView.setText(getContext().getString(R.string.billing_price_tip, price));
    }

    @Override
    public void setChecked(boolean checked) {
        setSelected(checked);
        checkPoint.setSelected(checked);
        priceView.setSelected(checked);
        if (checked) {
            priceView.setTextSize(16);
            tipView.setVisibility(VISIBLE);
        } else {
            priceView.setTextSize(15);
            tipView.setVisibility(GONE);
        }
        // Stored last, so isChecked and toggle see the state the views now show.
        this.checked = checked;
    }

    @Override
    public boolean isChecked() {
        return checked;
    }

    @Override
    public void toggle() {
        setChecked(!checked);
    }
}

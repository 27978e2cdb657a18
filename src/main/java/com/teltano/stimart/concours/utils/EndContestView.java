/*
 * Custom view that shows the end-of-contest message with a partner link and an optional promo code
 * link. Every constructor inflates the same layout, and configure must be called afterwards to set
 * the text and click handlers.
 */
package com.teltano.stimart.concours.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.teltano.stimart.concours.R;

public class EndContestView extends ConstraintLayout {

    View root;
    TextView textView, partnerButton, promoCodeLabel, promoCode;

    public EndContestView(Context context) {
        super(context);
        init();
    }

    public EndContestView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public EndContestView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        // Attaching to this layout makes root this view itself, so the child lookups below search
        // the inflated layout.
        root = LayoutInflater.from(getContext()).inflate(R.layout.end_contest_view, this, true);
        textView = findViewById(R.id.text_view);
        partnerButton = findViewById(R.id.partner_button);
        promoCodeLabel = findViewById(R.id.promo_code_label);
        promoCode = findViewById(R.id.promo_code_tv);
    }

    public void configure(String text, boolean showPromoCode) {
        textView.setText(text);
        // When the flag is false, the promo views keep whatever visibility the layout gives them
        // and get no click handler.
        if (showPromoCode) {
            promoCodeLabel.setVisibility(VISIBLE);
            promoCode.setVisibility(VISIBLE);
            promoCode.setOnClickListener(v -> {
                getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getContext().getString(R.string.code_promo_url))));
            });
        }
        // Whatever the flag, the partner button opens its link through an ACTION_VIEW intent.
        partnerButton.setOnClickListener(v -> {
            Uri webpage = Uri.parse(getResources().getString(R.string.partner_link_all));
            getContext().startActivity(new Intent(Intent.ACTION_VIEW, webpage));
        });
    }
}

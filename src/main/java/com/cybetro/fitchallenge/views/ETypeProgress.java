/*
 * Shows a row of selectable icons, one per EType, with the selected one's progress as a percentage
 * and as progress / total. Callers add ETypes and options in builder style, then call update,
 * which inflates the layout, creates one tagged icon per EType, selects the first and binds its
 * numbers. Clicking another icon changes the selection and binds again. Each bind reports the
 * selection and its percentage to the optional callback.
 */
package com.cybetro.fitchallenge.views;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cybetro.fitchallenge.EType;
import com.cybetro.fitchallenge.R;

import java.util.ArrayList;

public class ETypeProgress implements View.OnClickListener {

    private TextView percentProgressView;

    private TextView progressView;
    private LinearLayout container;
    private View rootView;
    private LinearLayout iconContainer;
    private ETypeCallback eTypeCallback;
    /**
     * Icons are built in insertion order, and the first one added is selected by update.
     */
    private ArrayList<EType> eTypes = new ArrayList<>();
    private int percents;

    private EType selected = null;
    private boolean hidePercentView = false;
    private boolean hideProgressView = false;

    public ETypeProgress(LinearLayout container) {
        this.container = container;
    }

    public EType getSelected() {
        return selected;
    }

    public ETypeProgress addEType(EType eType) {
        eTypes.add(eType);
        return this;
    }

    public ETypeProgress seteTypeCallback(ETypeCallback eTypeCallback) {
        this.eTypeCallback = eTypeCallback;
        return this;
    }

    public boolean valid() {
        return eTypes.size() > 0;
    }

    /**
     * Throws when no EType was added, which valid() lets callers check first. Each call inflates a
     * fresh root and adds it to the container, and the hide flags must be set beforehand, because
     * initUI reads them.
     */
    public void update() {
        if (eTypes.size() == 0)
            throw new IllegalStateException("ETypes cannot be be empty");

        initUI();
        // Selection resets to the first EType, so bindData always sees a non-null selection.
        selected = eTypes.get(0);
        bindData();
        container.addView(rootView);
    }

    private void bindData() {
        // The int cast truncates the percentage toward zero.
        percents = (int) (100.0 * (selected.progress / selected.total));
        percentProgressView.setText(percents + "%");
        progressView.setText(selected.progress + " / " + selected.total);

        final int childrenCount = iconContainer.getChildCount();
        for (int i = 0; i < childrenCount; i++) {
            View child = iconContainer.getChildAt(i);
            // Only ImageView children count; each carries its EType as the tag set in initUI, and
            // the selected one gets the active icon while the rest get the inactive one.
            if (child instanceof ImageView) {
                EType eType = (EType) child.getTag();

                int iconResId = eType.equals(selected) ? eType.getActiveIcon() : eType.getInActiveIcon();
                ((ImageView) child).setImageResource(iconResId);
            }
        }

        // The callback fires on every bind, including the first one from update, not only on
        // clicks.
        if (eTypeCallback != null)
            eTypeCallback.onSelected(selected, percents);
    }

    private void initUI() {
        // attachToRoot is false, so the view joins the container only after bindData has filled
        // it.
        rootView = LayoutInflater.from(container.getContext()).inflate(R.layout.etype_progress, container, false);
        percentProgressView = rootView.findViewById(R.id.percentProgressView);
        progressView = rootView.findViewById(R.id.progressView);
        iconContainer = rootView.findViewById(R.id.iconContainer);
        // Clears any children the layout itself declares, so the row holds exactly one icon per
        // EType.
        iconContainer.removeAllViews();

        if (hidePercentView) percentProgressView.setVisibility(View.GONE);
        if (hideProgressView) progressView.setVisibility(View.GONE);

        for (EType eType : eTypes) {
            ImageView imageView = (ImageView) LayoutInflater.from(container.getContext()).inflate(R.layout.imagebutton, null);
            imageView.setTag(eType);
            imageView.setOnClickListener(this);
            imageView.setImageResource(eType.getInActiveIcon());

            iconContainer.addView(imageView);
        }

    }

    @Override
    public void onClick(View view) {
        if (view.getTag() instanceof EType)
            onETypeClicked((ImageView) view, (EType) view.getTag());
    }

    private void onETypeClicked(ImageView view, EType tag) {
        // Clicking the icon that is already selected neither binds again nor fires the callback.
        if (tag.equals(selected)) return;

        selected = tag;
        bindData();
    }

    public ETypeProgress hidePercentView(boolean hidePercentView) {
        this.hidePercentView = hidePercentView;
        return this;
    }

    public void setHideProgressView(boolean hideProgressView) {
        this.hideProgressView = hideProgressView;
    }

    public interface ETypeCallback {
        void onSelected(EType eType, int percent);
    }

    /**
     * Only empties the list; views already added by update stay in the container.
     */
    public void clear() {
        eTypes.clear();
    }
}

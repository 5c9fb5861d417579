/*
 * Shows scan records from a database Cursor in a sectioned RecyclerView, with one section per
 * cursor row and a history footer under the last section. Each row stores its scan as JSON in the
 * json_sellelin_scan column. getItem moves the cursor to the row and parses that JSON into a
 * SellelinScan, which an OfferCardCellViewHolder displays. The section-count, item-count and
 * view-type methods work together to place the footer: the last section gets a second item of type
 * LAYOUT_FOOTER. A null or empty cursor gives one section whose only item is the footer.
 */
package com.sellelin.sellelin.adapters;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.afollestad.sectionedrecyclerview.SectionedRecyclerViewAdapter;
import com.afollestad.sectionedrecyclerview.SectionedViewHolder;
import com.sellelin.sellelin.R;
import com.sellelin.sellelin.gson.GsonUtils;
import com.sellelin.sellelin.interfaces.ItemClickListener;
import com.sellelin.sellelin.models.SellelinScan;
import com.sellelin.sellelin.viewholders.OfferCardCellViewHolder;

public class SellelinCursorScanAdapter extends SectionedRecyclerViewAdapter<SectionedViewHolder>  {

    private static final String TAG = "SellelinScanAdapter";

    /**
     * These values are the item view types returned by getItemViewType and switched on in
     * onCreateViewHolder.
     */
    private static final int LAYOUT_SCAN = 0;
    private static final int LAYOUT_FOOTER = 1;

    private Context mContext;
    /**
     * Shared by getItem and the count methods. Each getItem call leaves it at the position it last
     * read.
     */
    private Cursor mCursor;
    private ItemClickListener mClickListener;

    public SellelinCursorScanAdapter(Context context, Cursor cursor, ItemClickListener clickListener) {
        mContext = context;
        mCursor = cursor;
        mClickListener = clickListener;
    }

    @Override
    public void onBindHeaderViewHolder(SectionedViewHolder holder, int section, boolean expanded) {

    }

    @Override
    public void onBindFooterViewHolder(SectionedViewHolder holder, int section) {

    }

    public SellelinScan getItem(int position) {
        // Out-of-range positions return null without moving the cursor. In-range reads move the
        // shared cursor, then parse the "json_sellelin_scan" column with Gson.
        if (position >= 0 && position < mCursor.getCount()) {
            mCursor.moveToPosition(position);
            String scanJson = mCursor.getString(mCursor.getColumnIndex("json_sellelin_scan"));
            return GsonUtils.gsonHelper().fromJson(scanJson, SellelinScan.class);
        }
        else {
            return null;
        }
    }

    /**
     * Replaces the cursor and redraws every section. With a null or empty cursor only the footer
     * section remains.
     */
    public void setCursor(Cursor cursor) {
        mCursor = cursor;
        notifyDataSetChanged();
    }

    @Override
    public int getSectionCount() {
        // Example: 3 scan rows give 3 sections. With no rows there is 1 section, which holds the
        // footer.
        return mCursor != null && mCursor.getCount() > 0 ? mCursor.getCount() : 1; //Set section count to the number of scan records
    }

    @Override
    public int getItemCount(int section) {
        // Example with 3 rows: sections 0 and 1 have one item and section 2 has two items (scan,
        // then footer). With no rows the single section has one item.
        return mCursor != null && mCursor.getCount() > 0 && section == mCursor.getCount() - 1 ? 2 : 1; //Item count returns 2 for the last section because the footer is a separate view type
    }

    @Override
    public int getItemViewType(int section, int relativePosition, int absolutePosition) {
        // Tracing 3 rows: only section 2, relativePosition 1 is LAYOUT_FOOTER. With a null or
        // empty cursor every item is the footer.
        return mCursor != null && mCursor.getCount() != 0 && (section != mCursor.getCount() - 1 || relativePosition != 1) ? LAYOUT_SCAN : LAYOUT_FOOTER;
    }

    @Override
    public void onBindViewHolder(SectionedViewHolder holder, final int section, int relativePosition, int absolutePosition) {

        switch (getItemViewType(section, relativePosition, absolutePosition)) {
            case LAYOUT_SCAN:

                // Each section holds one scan, so the section index is also the cursor row that
                // getItem(section) reads.
                OfferCardCellViewHolder cardCellViewHolder = ((OfferCardCellViewHolder)holder);
                cardCellViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        mClickListener.onItemClick(view, section);

                    }
                });
                // Binding moves the shared cursor to this section's row while it reads the scan.
                cardCellViewHolder.updateForScan(getItem(section));

                break;
            case LAYOUT_FOOTER:
                TextViewHolder textViewHolder = (TextViewHolder) holder;
                // The footer only shows a fixed string resource.
                textViewHolder.textView.setText(mContext.getString(R.string.text_footer_history));
                break;
        }

    }

    @Override
    public SectionedViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        switch (viewType) {
            case VIEW_TYPE_HEADER:
                return new PaddingViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.view_card_padding, parent, false));
            case LAYOUT_SCAN:
                return new OfferCardCellViewHolder(parent);
            case LAYOUT_FOOTER:
                // The footer layout must contain a TextView with id footer_tv, which
                // TextViewHolder looks up.
                return new TextViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.view_card_list_view_footer, parent, false));
            default:
                break;
        }

        return null;

    }

    /**
     * Holds the footer's TextView, looked up once when the holder is created.
     */
    private static class TextViewHolder extends SectionedViewHolder {

        TextView textView;

        TextViewHolder(View itemView) {
            super(itemView);

            textView = itemView.findViewById(R.id.footer_tv);

        }

    }

    /**
     * Header holder for the padding layout, with nothing to bind.
     */
    private static class PaddingViewHolder  extends SectionedViewHolder {
        PaddingViewHolder(View itemView) {
            super(itemView);
        }

    }
}

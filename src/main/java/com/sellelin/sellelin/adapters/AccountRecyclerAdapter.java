/*
 * Shows one user account as label/value rows in a RecyclerView, followed by a single footer row.
 * setAccountFields stores the account and refreshes the list. getItemCount adds one to the
 * account's field count for the footer, and getItemViewType marks only the last position as the
 * footer, so positions 0 to fieldCounts()-1 map straight to account fields. onBindViewHolder turns
 * each field name into a label, masks passwords, converts birthdays, and sends taps with the raw
 * field name to the AccountClickListener.
 */
package com.sellelin.sellelin.adapters;

import android.content.Context;
import android.os.Build;
import android.text.Html;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.sellelin.sellelin.R;
import com.sellelin.sellelin.interfaces.AccountClickListener;
import com.sellelin.sellelin.models.SellelinUserAccount;
import com.sellelin.sellelin.viewholders.FooterRecyclerViewHolder;

public class AccountRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context mContext;
    private SellelinUserAccount mSellelinUserAccount;
    /**
     * View type of the footer row. Every other row uses view type 0, which lands in the default
     * branches below.
     */
    private final int TYPE_FOOTER = 1;
    private AccountClickListener mItemClickListener;

    public AccountRecyclerAdapter(Context context, AccountClickListener itemClickListener) {
        mContext = context;
        mItemClickListener = itemClickListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        // Any view type other than TYPE_FOOTER gets an account row layout.
        if (viewType == TYPE_FOOTER) {
            View rootView = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_list_view_footer, parent, false);
            viewHolder = new FooterRecyclerViewHolder(rootView);
        } else {
            View rootView = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_cell_user_account, parent, false);
            viewHolder = new UserAccountViewHolder(rootView);
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        switch (getItemViewType(position)) {
            case TYPE_FOOTER:
                FooterRecyclerViewHolder footerRecyclerViewHolder = (FooterRecyclerViewHolder) holder;
                // The two-argument Html.fromHtml with a mode flag exists from API 24 (N) on. Older
                // releases only have the one-argument form.
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
                    footerRecyclerViewHolder.footerTextView.setText(Html.fromHtml(mContext.getString(R.string.text_footer_general), Html.FROM_HTML_MODE_LEGACY));
                } else {
                    footerRecyclerViewHolder.footerTextView.setText(Html.fromHtml(mContext.getString(R.string.text_footer_general)));
                }
                break;
            default:
                // With no account set, getItemCount is 1 and position 0 is the footer, so field
                // rows are only bound once an account exists.
                if (mSellelinUserAccount != null) {

                    UserAccountViewHolder userAccountViewHolder = (UserAccountViewHolder) holder;

                    /** Field Label */
                    final String fieldStr = mSellelinUserAccount.getAccountField(position).first;
                    // Upper-cases the first letter and replaces underscores with spaces, so
                    // "first_name" becomes "First name". The field name must be at least one
                    // character long for substring(0, 1).
                    userAccountViewHolder.fieldLabel.setText((fieldStr.substring(0, 1).toUpperCase() + fieldStr.substring(1)).replace("_", " "));

                    /** Field Value/Content */
                    // Rows are bound again in reused views, so the other rows reset the input type
                    // that a Password row set.
                    userAccountViewHolder.fieldValue.setInputType(InputType.TYPE_CLASS_TEXT);
                    // The password row shows a fixed mask instead of the stored value.
                    if (fieldStr.equalsIgnoreCase("Password")) {
                        userAccountViewHolder.fieldValue.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                        userAccountViewHolder.fieldValue.setText("********");
                    } else if (fieldStr.equalsIgnoreCase("Birthday")) {
                        // The stored birthday is passed through
                        // SellelinUserAccount.dateConversionToMDY before it is shown.
                        userAccountViewHolder.fieldValue.setText(SellelinUserAccount.dateConversionToMDY(mSellelinUserAccount.getAccountField(position).second));
                    } else {
                        userAccountViewHolder.fieldValue.setText(mSellelinUserAccount.getAccountField(position).second);
                    }

                    // The listener captures the raw field name, not the formatted label. The
                    // receiver gets the same key that getAccountField returns.
                    View.OnClickListener onClickListener = new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            mItemClickListener.onItemClick(view, fieldStr);
                        }
                    };
                    userAccountViewHolder.itemView.setOnClickListener(onClickListener);
                    // The same listener goes on the value view, so taps that land on it report the
                    // same field as taps on the row.
                    userAccountViewHolder.fieldValue.setOnClickListener(onClickListener);

                }
        }
    }

    @Override
    public int getItemCount() {
        if (mSellelinUserAccount != null) {
            return 1 + mSellelinUserAccount.fieldCounts();
        }
        return 1;
    }

    @Override
    public int getItemViewType(int position) {
        // Example: with 5 fields the count is 6, so position 5 is the footer and positions 0 to 4
        // are fields.
        if (position + 1 == getItemCount()) { //Check for last item
            return TYPE_FOOTER;
        }
        return 0;
    }

    /**
     * Replaces the account and redraws every row. Passing null leaves only the footer.
     */
    public void setAccountFields(SellelinUserAccount sellelinUserAccount) {
        mSellelinUserAccount = sellelinUserAccount;
        notifyDataSetChanged();
    }

    /**
     * ButterKnife.bind fills the annotated fields in the constructor. Views must match the ids and
     * types given here.
     */
    public static class UserAccountViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.label)
        TextView fieldLabel;

        @BindView(R.id.content)
        TextView fieldValue;

        @BindView(R.id.click)
        LinearLayout clicker;

        public UserAccountViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

}

/*
 * Shows a location's details as a list of cards: its programs followed by a disclaimer, then its
 * address and, if present, its phone number. onCreate reads the location and a "reached" string
 * from the arguments bundle. onCreateView fills a RecyclerView with the inner
 * LocationDetailAdapter, whose cells call back into the fragment's private actions. Tapping the
 * address opens a maps URL and tapping the phone opens the dialer. Each of these, and every start
 * of the fragment, reports an event to the server through sendLocationEvent.
 */
package com.sellelin.sellelin.fragments;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.afollestad.sectionedrecyclerview.SectionedRecyclerViewAdapter;
import com.afollestad.sectionedrecyclerview.SectionedViewHolder;
import com.sellelin.sellelin.R;
import com.sellelin.sellelin.gson.authorities.LocationEventAuthority;
import com.sellelin.sellelin.models.SellelinLocation;
import com.sellelin.sellelin.models.SellelinLocationProgram;
import com.sellelin.sellelin.models.SellelinUser;
import com.sellelin.sellelin.network.RetrofitCallback;
import com.sellelin.sellelin.network.RetrofitClient;
import com.sellelin.sellelin.utils.NavUtilities;
import com.sellelin.sellelin.viewholders.OfferCardCellViewHolder;

public class LocationDetailFragment extends Fragment {

    private static final String TAG = "LocationDetailFragment";

    /**
     * Argument keys the caller must fill before the fragment is created; onCreate reads both.
     */
    public static final String ARG_LOCATION = "location";
    public static final String ARG_REACHED = "reached";

    private SellelinLocation mLocation;

    /**
     * Passed unchanged as the last value of every location event.
     */
    private String mReached;

    @BindView(R.id.card_list)
    RecyclerView mCardsRecyclerView;

    // Loading

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Requires a location stored under ARG_LOCATION, because it is dereferenced straight away
        // for the title.
        mLocation = getArguments().getParcelable(ARG_LOCATION);
        mReached = getArguments().getString(ARG_REACHED);

        // Use the location's short name as the title
        getActivity().setTitle(mLocation.getShortName());
    }

    // View creation

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_location_detail, container, false);

        // Binding assigns mCardsRecyclerView, so it must come before the calls below.
        ButterKnife.bind(this,view);

        mCardsRecyclerView.setHasFixedSize(true);
        // The adapter holds its own reference to the location object that onCreate read earlier.
        mCardsRecyclerView.setAdapter(new LocationDetailAdapter(getActivity(),mLocation));

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();

        // Runs on every start, so returning to this screen reports another "View" event.
        sendLocationEvent("View");
    }

    //Actions

    private void callLocation() {
        // The character class removes everything except digits, '+' and '|'. For example, "(555)
        // 123-4567" becomes "5551234567".
        String number = mLocation.getPhone().replaceAll("[^0-9|\\+]","");

        // ACTION_DIAL only opens the dialer with the number filled in; the user still places the
        // call.
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.fromParts("tel", number, null));
        startActivity(intent);

        sendLocationEvent("Call");
    }

    private void showDirections() {
        // daddr sets the destination of a maps directions URL, given as latitude,longitude.
        String uri = "http://maps.google.com/maps?daddr=" + mLocation.getLatitude() + "," + mLocation.getLongitude();
        Uri locationUri = Uri.parse(uri);
        NavUtilities.navigationURI(getActivity(),locationUri);

        sendLocationEvent("Directions");
    }

    private void sendLocationEvent(String eventType) {
        // The event carries the current user, the location id as a string, the event type and
        // mReached.
        LocationEventAuthority locationEventAuthority = new LocationEventAuthority(SellelinUser.currentUser(getActivity()),mLocation.getId()+"",eventType,mReached);
        // The request is queued asynchronously with a default callback, so callers neither wait
        // for nor see the result.
        RetrofitClient.clientBuilder(getActivity())
                .sendLocationEvent(locationEventAuthority)
                .enqueue(new RetrofitCallback.DefaultCallback<>());
    }

    // Card adapter

    public class LocationDetailAdapter extends SectionedRecyclerViewAdapter<SectionedViewHolder> {
        /**
         * Section 0 holds the program cells and a trailing disclaimer footer. Section 1 holds the
         * address cell and an optional phone cell.
         */
        private static final int VIEW_TYPE_FOOTER = 0;
        private static final int VIEW_TYPE_PROGRAM = 1;
        private static final int VIEW_TYPE_ADDRESS = 2;
        private static final int VIEW_TYPE_PHONE = 3;

        private Context mContext;
        private SellelinLocation mLocation;

        public LocationDetailAdapter(Context context, SellelinLocation location) {
            mContext = context;
            mLocation = location;
        }

        @Override
        public int getSectionCount() {
            return 2;
        }

        @Override
        public int getItemCount(int section) {
            switch(section) {
                case 0:
                    // Programs plus one disclaimer row, so three programs give four rows. With no
                    // programs the section is empty and no disclaimer shows.
                    return mLocation.getPrograms().size() > 0 ? mLocation.getPrograms().size() + 1 : 0;
                case 1:
                    // The address row is always present, and a phone row is added when the phone
                    // string is non-empty, giving 2 or 1 rows.
                    return (mLocation.getPhone() != null && mLocation.getPhone().length() > 0) ? 2 : 1;
                default:
                    return 0;
            }
        }

        @Override
        public SectionedViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Stays null for any view type not handled below.
            SectionedViewHolder viewHolder = null;

            switch(viewType) {
                case VIEW_TYPE_FOOTER:
                    viewHolder = new FooterViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.view_card_list_view_footer,parent,false));
                    break;
                case VIEW_TYPE_PROGRAM:
                    viewHolder = new OfferCardCellViewHolder(parent);
                    break;
                case VIEW_TYPE_ADDRESS:
                    viewHolder = new AddressCellViewHolder(parent);
                    break;
                case VIEW_TYPE_PHONE:
                    viewHolder = new PhoneCellViewHolder(parent);
                    break;
                // The library's section header type gets a padding layout instead of a real
                // header. onBindHeaderViewHolder leaves it untouched.
                case VIEW_TYPE_HEADER:
                    // Library view type that gets a padding cell
                    viewHolder = new PaddingViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.view_card_padding,parent,false));
                    break;
            }

            return viewHolder;
        }

        @Override
        public void onBindHeaderViewHolder(SectionedViewHolder holder, int section, boolean expanded) {
            // Nothing, no headers
        }

        @Override
        public void onBindFooterViewHolder(SectionedViewHolder holder, int section) {
            // Nothing, no section footers
        }

        @Override
        public void onBindViewHolder(SectionedViewHolder holder, int section, int relativePosition, int absolutePosition) {
            // The type is recomputed from section and position, so it must agree with the type
            // getItemViewType gave when this holder was created.
            final int viewType = getItemViewType(section,relativePosition,absolutePosition);

            switch(viewType) {
                case VIEW_TYPE_FOOTER:
                    FooterViewHolder footerViewHolder = (FooterViewHolder) holder;
                    footerViewHolder.textView.setText(mContext.getString(R.string.text_programs_disclaimer));
                    break;
                case VIEW_TYPE_PROGRAM:
                    // relativePosition indexes the programs directly because the footer sits after
                    // the last program, at index size.
                    final SellelinLocationProgram locationProgram = mLocation.getPrograms().get(relativePosition);
                    OfferCardCellViewHolder offerCardCellViewHolder = (OfferCardCellViewHolder) holder;
                    offerCardCellViewHolder.updateForProgram(locationProgram);
                    break;
                case VIEW_TYPE_ADDRESS:
                    AddressCellViewHolder addressCellViewHolder = (AddressCellViewHolder) holder;
                    // A new listener is set on every bind because a holder is reused for whichever
                    // row it is bound to next.
                    addressCellViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            showDirections();
                        }
                    });
                    addressCellViewHolder.updateForLocation(mLocation);
                    break;
                case VIEW_TYPE_PHONE:
                    PhoneCellViewHolder phoneCellViewHolder = (PhoneCellViewHolder) holder;
                    phoneCellViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            callLocation();
                        }
                    });
                    phoneCellViewHolder.updateForLocation(mLocation);
                    break;
            }

        }

        @Override
        public int getItemViewType(int section, int relativePosition, int absolutePosition) {
            // Must stay consistent with getItemCount. In section 0 the row at index
            // programs.size() is the footer; in section 1, row 0 is the address and row 1 is the
            // phone.
            switch(section) {
                case 0:
                    if(relativePosition == mLocation.getPrograms().size()) {
                        return VIEW_TYPE_FOOTER;
                    } else {
                        return VIEW_TYPE_PROGRAM;
                    }
                case 1:
                    if(relativePosition == 0) {
                        return VIEW_TYPE_ADDRESS;
                    } else {
                        return VIEW_TYPE_PHONE;
                    }
                default:
                    return 0;
            }
        }

        /**
         * Holds the padding layout only and binds no data.
         */
        private class PaddingViewHolder extends SectionedViewHolder {
            PaddingViewHolder(View itemView) {
                super(itemView);
            }
        }

        private class FooterViewHolder extends SectionedViewHolder {
            TextView textView;

            FooterViewHolder(View itemView) {
                super(itemView);
                textView = itemView.findViewById(R.id.footer_tv);
            }
        }

        private class AddressCellViewHolder extends SectionedViewHolder {
            TextView nameTextView;
            TextView address1TextView;
            TextView address2TextView;

            AddressCellViewHolder(ViewGroup parent) {
                super(LayoutInflater.from(parent.getContext()).inflate(R.layout.view_card_cell_address, parent, false));
                nameTextView = itemView.findViewById(R.id.name_tv);
                address1TextView = itemView.findViewById(R.id.address1_tv);
                address2TextView = itemView.findViewById(R.id.address2_tv);
            }

            void updateForLocation(SellelinLocation location) {
                nameTextView.setText(location.getName());
                address1TextView.setText(location.getAddress());
                // The second line joins city, state and zip, for example "Springfield, IL 62704".
                address2TextView.setText(location.getCity() + ", " + location.getState() + " " + location.getZip());
            }
        }

        private class PhoneCellViewHolder extends SectionedViewHolder {
            TextView textView;

            PhoneCellViewHolder(ViewGroup parent) {
                super(LayoutInflater.from(parent.getContext()).inflate(R.layout.view_card_cell_phone, parent, false));

                textView = itemView.findViewById(R.id.phone_tv);
            }

            void updateForLocation(SellelinLocation location) {
                textView.setText(location.getPhone());
            }
        }
    }
}

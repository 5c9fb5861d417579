/*
 * Shows one feedback question: a banner image scaled to the full screen width, the prompt text,
 * and a list of response choices, each row showing an emoji and a name. The feedback model, the
 * reached value and the mobile scan id come in as fragment arguments. onCreate reads them, and
 * onCreateView then uses them. Tapping a row passes that response's id through a listener to
 * sendFeedbackEvent. That method posts the event with Retrofit and moves the hosting
 * PostSampleSequenceActivity to its next page without waiting. On success it also asks that
 * activity to fetch scans for the current user.
 */
package com.sellelin.sellelin.fragments;

import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.afollestad.sectionedrecyclerview.SectionedRecyclerViewAdapter;
import com.afollestad.sectionedrecyclerview.SectionedViewHolder;
import com.bumptech.glide.Glide;
import com.sellelin.sellelin.R;
import com.sellelin.sellelin.activities.PostSampleSequenceActivity;
import com.sellelin.sellelin.gson.authorities.FeedbackEventAuthority;
import com.sellelin.sellelin.gson.authorities.UserAuthority;
import com.sellelin.sellelin.interfaces.ItemStringClickListener;
import com.sellelin.sellelin.models.SellelinFeedback;
import com.sellelin.sellelin.models.SellelinFeedbackResponse;
import com.sellelin.sellelin.models.SellelinResponse;
import com.sellelin.sellelin.models.SellelinUser;
import com.sellelin.sellelin.network.RetrofitCallback;
import com.sellelin.sellelin.network.RetrofitClient;

import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

public class FeedbackFragment extends Fragment {

    @BindView(R.id.feedback_rv_responses)
    RecyclerView feedbackResponses;

    @BindView(R.id.feedback_tv_question)
    TextView feedbackQuestion;

    @BindView(R.id.feedback_imageview)
    ImageView feedbackBanner;

    /**
     * These are the argument keys. The feedback under ARG_FEEDBACK must be present, because
     * onCreateView reads from it without a check. The two strings are passed into the feedback
     * event exactly as read.
     */
    public static final String ARG_FEEDBACK = "mFeedback";
    public static final String ARG_MOBILE_SCAN_ID = "mobile_scan_id";
    public static final String ARG_REACHED = "reached";
    private String mMobileScanId, mReached;

    /**
     * This is set once from the arguments in onCreate and read by the view setup and by the event
     * sender.
     */
    public SellelinFeedback mFeedback;

    private DisplayMetrics mDisplayMetrics;

    public FeedbackFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments must be set before the fragment is created; otherwise getArguments() returns
        // null and this line throws.
        mFeedback = getArguments().getParcelable(ARG_FEEDBACK);
        mReached = getArguments().getString(ARG_REACHED);
        mMobileScanId = getArguments().getString(ARG_MOBILE_SCAN_ID);

        // These metrics are kept for setImageViewSize, which converts between pixels and dp with
        // them.
        mDisplayMetrics = getActivity().getResources().getDisplayMetrics();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view =  inflater.inflate(R.layout.fragment_feedback, container, false);
        ButterKnife.bind(this, view);

        // Sizing runs after binding, because it edits the layout params of feedbackBanner, which
        // is null until bind runs.
        setImageViewSize();

        Glide.with(getActivity()).load(mFeedback.getImageUrl()).into(feedbackBanner);

        feedbackQuestion.setText(mFeedback.getPrompt());

        // Each row click delivers the response id as a string, and the listener turns it into a
        // feedback event.
        FeedbackResponseAdapter feedbackAdapter = new FeedbackResponseAdapter(mFeedback.getResponseTypes(), new ItemStringClickListener() {
            @Override
            public void onItemClick(String id) {
                sendFeedbackEvent(id);
            }
        });
        feedbackResponses.setAdapter(feedbackAdapter);
        return view;
    }

    /**
     * Sets the banner height so the image keeps its aspect ratio at full screen width. The screen
     * width in pixels is converted to dp, scaled by height over width, then converted back to
     * pixels. Example: a 600x300 source on a 1080 px screen at density 3 gives a 360 dp width, a
     * 180 dp height, and 540 px.
     */
    private void setImageViewSize() {

        double srcImgWidth = mFeedback.getImageWidth();
        double srcImgHeight = mFeedback.getImageHeight();
        float deviceWidth = mDisplayMetrics.widthPixels / mDisplayMetrics.density;

        float bannerHeight = (float) srcImgHeight * deviceWidth / (float) srcImgWidth;

        ViewGroup.LayoutParams layoutParams = feedbackBanner.getLayoutParams();
        // applyDimension multiplies the dp value by the density, and the int cast drops any
        // fraction.
        layoutParams.height = (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, bannerHeight, mDisplayMetrics);
        feedbackBanner.setLayoutParams(layoutParams);
    }

    /**
     * Each response is its own section holding exactly one item, so the section index selects the
     * response directly. Header view types get an empty padding row, which onBindHeaderViewHolder
     * leaves untouched.
     */
    public class FeedbackResponseAdapter extends SectionedRecyclerViewAdapter<SectionedViewHolder> {
        private List<SellelinFeedbackResponse> mResponses = new ArrayList<>();

        private ItemStringClickListener mItemClickListener;

        public FeedbackResponseAdapter(List<SellelinFeedbackResponse> feedbackResponses, ItemStringClickListener clickListener) {
            // The list is kept as passed, without a copy, and replaces the empty initial list. A
            // null list gives zero sections.
            mResponses = feedbackResponses;
            mItemClickListener = clickListener;
        }

        public class SellelinFeedbackResponseViewHolder extends SectionedViewHolder {

            @BindView(R.id.response_tv_text)
            TextView responseText;

            @BindView(R.id.response_tv_emoji)
            TextView responseEmoji;

            public SellelinFeedbackResponseViewHolder(View itemView) {
                super(itemView);
                ButterKnife.bind(this, itemView);
            }
        }

        private class PaddingViewHolder extends SectionedViewHolder {
            PaddingViewHolder(View itemView) {
                super(itemView);
            }
        }

        /**
         * This is the only item view type the adapter reports. Header rows arrive as the library's
         * VIEW_TYPE_HEADER.
         */
        private final int VIEW_TYPE_FEEDBACK_RESPONSE = 1;

        @Override
        public SectionedViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            switch (viewType) {
                case VIEW_TYPE_FEEDBACK_RESPONSE:
                    return new SellelinFeedbackResponseViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.view_feedback_response, parent, false));
                case VIEW_TYPE_HEADER:
                    // padding row
                    return new PaddingViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.view_card_padding, parent, false));
                default:
                    return null;
            }
        }

        @Override
        public int getSectionCount() {
            // A null or empty response list yields no sections, so no items are bound.
            if (mResponses == null || mResponses.size() <= 0)
                return 0;

            return mResponses.size();
        }

        @Override
        public int getItemCount(int section) {
            // There is one row per section, so relativePosition is always 0 and is not needed.
            return 1;
        }

        @Override
        public int getItemViewType(int section, int relativePosition, int absolutePosition) {
            return VIEW_TYPE_FEEDBACK_RESPONSE;
        }

        @Override
        public void onBindHeaderViewHolder(SectionedViewHolder holder, int section, boolean expanded) {
        }

        @Override
        public void onBindFooterViewHolder(SectionedViewHolder holder, int section) {

        }

        @Override
        public void onBindViewHolder(SectionedViewHolder holder, final int section, int relativePosition, int absolutePosition) {
            if (mResponses == null || mResponses.size() <= 0)
                return;

            // The cast holds because getItemViewType reports the response type for every item.
            SellelinFeedbackResponseViewHolder feedbackResponseViewHolder = (SellelinFeedbackResponseViewHolder) holder;

            feedbackResponseViewHolder.responseEmoji.setText(mResponses.get(section).getEmoji());
            feedbackResponseViewHolder.responseText.setText(mResponses.get(section).getName());
            // section is final so the click listener can capture it. The id is read from the list
            // at click time.
            feedbackResponseViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Appending "" turns the id into its string form for the listener.
                    mItemClickListener.onItemClick(mResponses.get(section).getId() + "");
                }
            });
        }
    }

    /**
     * Builds the event from the current user, this feedback's id, the chosen response id and the
     * two argument strings, then enqueues it. nextPage runs right after the enqueue, before any
     * reply, so the page advances whether or not the request succeeds.
     */
    private void sendFeedbackEvent(String id) {
        SellelinUser user = SellelinUser.currentUser(getActivity());
        FeedbackEventAuthority authority = new FeedbackEventAuthority(user, mFeedback.getId() + "", id, mReached, mMobileScanId);

        RetrofitClient.clientBuilder(getActivity()).sendFeedbackEvent(authority).enqueue(new RetrofitCallback<ResponseBody>() {
            @Override
            public void success(ResponseBody response) {

                // The reply can arrive after the fragment has left its activity. The null check
                // skips the scan fetch in that case, and also when currentUser returns null.
                PostSampleSequenceActivity activity = (PostSampleSequenceActivity) getActivity();
                if (activity != null && SellelinUser.currentUser(getActivity()) != null) {
                    UserAuthority userAuthority = new UserAuthority(SellelinUser.currentUser(getActivity()));
                    ((PostSampleSequenceActivity) getActivity()).fetchScansForPSSTransition(userAuthority);
                }
            }

            // A failed request has no effect here, because the page was already advanced.
            @Override
            public void failure(SellelinResponse response) {

            }
        });

        ((PostSampleSequenceActivity) getActivity()).nextPage();
    }

}

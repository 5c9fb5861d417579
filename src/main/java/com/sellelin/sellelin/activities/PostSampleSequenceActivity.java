/*
 * Shows a post-sample sequence as a non-swipeable pager whose pages are built from the sequence
 * passed in the intent: a feedback page, then a share page, then an html offer page, each only if
 * it qualifies. The pages advance only through nextPage, which returns RESULT_OK with the sequence
 * and the skip flag after the last page. Back and Up return RESULT_CANCELED with the same extras.
 * fetchScansForPSSTransition downloads the scans and caches them on a background task, after which
 * completedPSSTransition appends a scan detail page for the sequence's own scan and sets the skip
 * flag. When no page qualifies, the activity finishes at once with RESULT_CANCELED.
 */
package com.sellelin.sellelin.activities;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.inputmethod.InputMethodManager;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.sellelin.sellelin.R;
import com.sellelin.sellelin.data.SellelinProvider;
import com.sellelin.sellelin.fragments.FeedbackFragment;
import com.sellelin.sellelin.fragments.OfferDetailFragment;
import com.sellelin.sellelin.fragments.ScanDetailFragment;
import com.sellelin.sellelin.fragments.ShareFragment;
import com.sellelin.sellelin.gson.GsonUtils;
import com.sellelin.sellelin.gson.authorities.UserAuthority;
import com.sellelin.sellelin.models.SellelinPostSampleSequence;
import com.sellelin.sellelin.models.SellelinResponse;
import com.sellelin.sellelin.models.SellelinScan;
import com.sellelin.sellelin.network.RetrofitCallback;
import com.sellelin.sellelin.network.RetrofitClient;
import com.sellelin.sellelin.utils.OptionalScrollingViewPager;

import java.util.ArrayList;
import java.util.List;

public class PostSampleSequenceActivity extends BaseActivity {
    /**
     * Used both to read the sequence from the launching intent and to return it in the result
     * intent.
     */
    public static final String ARG_POST_SAMPLE_SEQUENCE = "post_sample_sequence";
    /**
     * Result extra that tells the caller whether a scan page was added here.
     */
    public static final String ARG_SKIP_DEEP_LINK = "skip_deep_link_to_scan";

    /**
     * Every page's arguments must carry this key, because getPageTitle reads it.
     */
    protected final static String ARG_TITLE = "title";


    /**
     * Stays null when onCreate finishes early because there are no pages.
     */
    PostSampleSequencePagerAdapter mPagerAdapter;
    OptionalScrollingViewPager mViewPager;
    /**
     * Becomes true only when completedPSSTransition appends a scan page, and is included in every
     * result.
     */
    private boolean mSkipDeepLinkFromTransition;

    private SellelinPostSampleSequence mPostSampleSequence;


    @Override
    protected void onCreate( Bundle savedInstanceState ) {
        super.onCreate( savedInstanceState );
        setContentView( R.layout.activity_post_sample_sequence );

        Toolbar toolbar = ( Toolbar ) findViewById( R.id.toolbar );
        setSupportActionBar( toolbar );
        getSupportActionBar().setDisplayHomeAsUpEnabled( true );

        mSkipDeepLinkFromTransition = false;

        mPostSampleSequence = getIntent().getParcelableExtra( ARG_POST_SAMPLE_SEQUENCE );

        List<Fragment> fragments = new ArrayList<>();

        // A feedback page needs a feedback object with at least one response type; for example, an
        // empty list of response types adds no page.
        if ( mPostSampleSequence.getFeedback() != null && mPostSampleSequence.getFeedback()
                                                                             .getResponseTypes().size()
                                                          > 0 ) {
            Bundle feedbackBundle = new Bundle();
            feedbackBundle.putString( ARG_TITLE, getString( R.string.title_activity_feedback ) );
            feedbackBundle.putParcelable( "mFeedback", mPostSampleSequence.getFeedback() );
            // The "reached" argument carries the sequence id for this page.
            feedbackBundle.putString( "reached", mPostSampleSequence.getId() );
            feedbackBundle.putString( "mobile_scan_id", mPostSampleSequence.getMobileScanId() );


            FeedbackFragment feedbackFragment = new FeedbackFragment();
            feedbackFragment.setArguments( feedbackBundle );
            fragments.add( feedbackFragment );
        }

        if ( mPostSampleSequence.getShare() != null ) {
            Bundle bundle = new Bundle();
            bundle.putString( ARG_TITLE, getString( R.string.title_activity_share ) );
            bundle.putParcelable( "share", mPostSampleSequence.getShare() );

            ShareFragment shareFragment = new ShareFragment();
            shareFragment.setArguments( bundle );
            fragments.add( shareFragment );

        }

        if ( mPostSampleSequence.getOffer() != null ) {
            // Only offers whose type is "html" get a page; any other offer type is skipped.
            if ( mPostSampleSequence.getOffer().getOfferType().equals( "html" ) ) {
                Bundle bundle = new Bundle();
                bundle.putString( ARG_TITLE, getString( R.string.title_activity_offer ) );
                bundle.putParcelable( "offer", mPostSampleSequence.getOffer() );
                bundle.putString( "reached", mPostSampleSequence.getId() );
                bundle.putBoolean( "is_post_sample_sequence", true );

                OfferDetailFragment offerDetailFragment = new OfferDetailFragment();
                offerDetailFragment.setArguments( bundle );
                fragments.add( offerDetailFragment );

            }

        }
        // No page qualifies, e.g. a sequence with only a non-html offer.
        if ( fragments.isEmpty() ) {
            setResult( RESULT_CANCELED );
            finish();
            return;
        }
            // The adapter keeps this same list, so addFragment and removePage change the pages in
            // place.
            mPagerAdapter = new PostSampleSequencePagerAdapter( getSupportFragmentManager(), fragments );

            mViewPager = ( OptionalScrollingViewPager ) findViewById( R.id.pager );
            mViewPager.setAdapter( mPagerAdapter );
            // With swiping off, pages change only through setCurrentItem in nextPage.
            mViewPager.setScrollingEnabled( false );
            mViewPager.setOnPageChangeListener( new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled( int position, float positionOffset, int positionOffsetPixels ) {

                }

                @Override
                public void onPageSelected( int position ) {
                    setPageTitle( position );
                    // Rebuilds the options menu so it can match the page that is now shown.
                    invalidateOptionsMenu();
                }

                @Override
                public void onPageScrollStateChanged( int state ) {
                    // Hides the keyboard whenever the pager's scroll state changes, so a keyboard
                    // opened on one page does not stay over the next.
                    InputMethodManager inputMethodManager = ( InputMethodManager ) getSystemService( Context.INPUT_METHOD_SERVICE );

                    inputMethodManager.hideSoftInputFromWindow( mViewPager.getWindowToken(), 0 );
                }
            } );

        // ViewPager does not call onPageSelected for the first page, so its title is set here.
        setPageTitle( 0 );
    }


            private void setPageTitle( int position ) {
                // The title comes from the ARG_TITLE argument of the fragment at that position.
                getSupportActionBar().setTitle( mPagerAdapter.getPageTitle( position ) );
            }

    @Override
    public void onBackPressed() {
        Intent intent = getIntent();
        // Reuses the launching intent, so its other extras also travel back to the caller.
        intent.putExtra( ARG_POST_SAMPLE_SEQUENCE, mPostSampleSequence );
        intent.putExtra( ARG_SKIP_DEEP_LINK, mSkipDeepLinkFromTransition );
        setResult( RESULT_CANCELED, intent );
        super.onBackPressed();
    }

    @Override
    public boolean onOptionsItemSelected( MenuItem item ) {
        // Handle item selection
        switch ( item.getItemId() ) {
            case android.R.id.home:
                // Returns the same cancelled result as the back key, but closes the screen with
                // finish.
                Intent intent = getIntent();
                intent.putExtra( ARG_POST_SAMPLE_SEQUENCE, mPostSampleSequence );
                intent.putExtra( ARG_SKIP_DEEP_LINK, mSkipDeepLinkFromTransition );
                setResult( RESULT_CANCELED, intent );
                finish();
                return true;
            default:
                return super.onOptionsItemSelected( item );
        }
    }

    /**
     * Serves fragments from a shared list; a fragment that leaves the list is dropped through
     * getItemPosition.
     */
    private class PostSampleSequencePagerAdapter extends FragmentStatePagerAdapter {
        private List<Fragment> mFragments;

        public PostSampleSequencePagerAdapter( FragmentManager fragmentManager,
                                               List<Fragment> fragments ) {
            super( fragmentManager );
            mFragments = fragments;
        }

        @Override
        public Fragment getItem( final int i ) {
            return mFragments.get( i );
        }

        @Override
        public int getCount() {
            return mFragments.size();
        }

        @Override
        public CharSequence getPageTitle( int position ) {
            // Throws if a fragment has no arguments; each fragment built in this class sets
            // ARG_TITLE.
            return mFragments.get( position ).getArguments().getString( ARG_TITLE );
        }


        public void addFragment( Fragment fragment ) {
            if ( mFragments != null ) {
                mFragments.add( fragment );
                // Notifies the pager so the added page becomes reachable.
                notifyDataSetChanged();
            }
        }

        @Override
        public int getItemPosition( Object object ) {
            // Fragments still in the list keep their index, and removed ones report POSITION_NONE
            // so the pager destroys their pages.
            if ( mFragments.contains( object ) ) {
                return mFragments.indexOf( object );
            }
            else {
                return POSITION_NONE;
            }
        }

        public void removePage( int i ) {
            // Later pages shift down by one; for example, removing index 0 of three pages leaves
            // the old pages 1 and 2 at 0 and 1.
            mFragments.remove( i );
            notifyDataSetChanged();
        }


    }


    public void fetchScansForPSSTransition( UserAuthority userAuthority ) {
        RetrofitClient.clientBuilder( this ).getScans( userAuthority ).enqueue( new RetrofitCallback<List<SellelinScan>>() {
            @Override
            public void success( List<SellelinScan> sellelinScans ) {
                // Caching runs off the main thread; the page is added afterwards in onPostExecute,
                // on the main thread.
                new ScanTransitionHelper().execute( sellelinScans );
            }

            @Override
            public void failure( SellelinResponse sellelinResponse ) {

            }
        } );
    }

    // Opens this sequence's cached scan as an extra page once the scans have been stored
    public void completedPSSTransition() {
        // Reads the cached row of the sequence's own scan, whose column 1 is parsed as scan JSON.
        // With no such row, no page is added and the skip flag stays false.
        Cursor cursor = SellelinProvider.retrieveScansCursor( this, mPostSampleSequence.getMobileScanId() );

        // A null or empty cursor means this sequence's scan is not cached.
        if ( cursor != null && cursor.getCount() > 0 ) {
            cursor.moveToFirst();
            SellelinScan scan = GsonUtils.gsonHelper().fromJson( cursor.getString( 1 ), SellelinScan.class );
            // Formats the scan time before the scan is handed to the page.
            scan.setFormattedScanTime();

            Bundle bundle = new Bundle();
            bundle.putParcelable( "scan", scan );
            // "PSS" as the reached value tells the scan page that it was opened from this
            // sequence.
            bundle.putString( "reached", "PSS" );
            bundle.putString( ARG_TITLE, scan.getTitle() );

            ScanDetailFragment scanDetailFragment = new ScanDetailFragment();
            scanDetailFragment.setArguments( bundle );

            mSkipDeepLinkFromTransition = true;
            // The scan page is appended after the existing pages, so nextPage reaches it last.
            mPagerAdapter.addFragment( scanDetailFragment );
        }

        // The cursor is closed whether or not a row was read.
        if ( cursor != null ) {
            cursor.close();
        }
    }

    /**
     * For example, with three pages, index 1 moves to 2, while index 2 finishes with RESULT_OK.
     */
    public void nextPage() {
        int currentItem = mViewPager.getCurrentItem();

        if ( currentItem < mPagerAdapter.getCount() - 1 ) {
            mViewPager.setCurrentItem( currentItem + 1 );
        }
        else {
            Intent intent = getIntent();
            intent.putExtra( ARG_POST_SAMPLE_SEQUENCE, mPostSampleSequence );
            intent.putExtra( ARG_SKIP_DEEP_LINK, mSkipDeepLinkFromTransition );
            setResult( RESULT_OK, intent );
            finish();
        }
    }

    /**
     * Only the first list passed to execute is cached.
     */
    class ScanTransitionHelper extends AsyncTask<List<SellelinScan>, Void, Void> {
        @Override
        protected Void doInBackground( List<SellelinScan>... lists ) {
            cacheScans( PostSampleSequenceActivity.this, lists[0] );
            return null;
        }

        @Override
        protected void onPostExecute( Void aVoid ) {
            super.onPostExecute( aVoid );
            completedPSSTransition();
        }

        // Replaces the cached scans with the given list; HistoryActivity uses it too
        static void cacheScans( Context context, List<SellelinScan> scans ) {
            // One row per scan; an empty list gives an empty array, and the old cache is still
            // deleted.
            ContentValues[] contentValues = new ContentValues[scans.size()];

            for ( int i = 0; i < scans.size(); i++ ) {
                contentValues[i] = new ContentValues();
                scans.get( i ).setFormattedScanTime();
                contentValues[i].put( "json_sellelin_scan", GsonUtils.gsonHelper().toJson( scans.get( i ) ) );
                // The scan id is stored as an Integer value in the "sellelin_scan_id" column.
                contentValues[i].put( "sellelin_scan_id", Integer.valueOf( scans.get( i ).getId() ) );
            }

            // The delete runs before the insert, so each call replaces the cached scans instead of
            // adding to them.
            SellelinProvider.deleteCachedScans( context );
            context.getContentResolver().bulkInsert( SellelinProvider.SellelinProviderDataContract.CONTENT_URI, contentValues );
        }
    }

}

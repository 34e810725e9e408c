/*
 * Binds story feed entries to RecyclerView rows, and each entry's story type decides which
 * sections of the single row layout are shown. Types 1 to 5 show a general story with HTML text
 * and an attachment pager. Type 6 shows a communication diary built from JSON lists and meal
 * texts, and type 7 shows a learning story with elements, an outcome and observations. The entry
 * list is held by reference, so addAll and clear change the caller's list and then redraw every
 * row. Each holder sends taps on share, like, edit and the learning story image to the one click
 * listener, together with the entry and the pager page showing at that moment.
 */
package au.com.calleria.littlegrasshoppers.adapter;

import android.app.Activity;
import android.content.SharedPreferences;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import au.com.calleria.littlegrasshoppers.utils.CommonUtils;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import au.com.calleria.littlegrasshoppers.listener.OnStoryRecyclerItemClickListener;
import au.com.calleria.littlegrasshoppers.model.NappyModel;
import au.com.calleria.littlegrasshoppers.model.SleepTimeModel;
import au.com.calleria.littlegrasshoppers.model.StoryDetailModel;
import de.hdodenhof.circleimageview.CircleImageView;
import au.com.calleria.littlegrasshoppers.view.TextViewReadMore;
import au.com.calleria.littlegrasshoppers.view.ViewPagerFixed;
import au.com.calleria.littlegrasshoppers.view.ViewPagerIndicator;

import com.bumptech.glide.request.RequestOptions;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.calleria.grasshoppers.R;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import network.ApiClient;
import session.SessionManager;
import app.util.DateFormats;

public class StoriesListAdapter extends RecyclerView.Adapter<StoriesListAdapter.ViewHolderItem> {

    /**
     * Stored as passed to the constructor, not copied, so the caller, addAll and clear all act on
     * the same list; the positions given to the click listener index into it.
     */
    private List<StoryDetailModel> arrStories;
    private Activity activity;
    private Fragment mFragment;
    private OnStoryRecyclerItemClickListener onAdapterClickListener;
    /**
     * Fetched once from SessionManager in the constructor; "user_type" is read from it again on
     * every bind, so a changed user type shows on rows bound later.
     */
    private SharedPreferences prefManager = null;
    /**
     * Shared by every row: any row's attachment pager writes its selected page here, so it holds
     * the page last selected in whichever row was swiped last, not a value per row.
     */
    private int selectedImagePosition = 0;

    public StoriesListAdapter(Activity activity, List<StoryDetailModel> arrStories,
                              OnStoryRecyclerItemClickListener onAdapterClickListener, Fragment mFragment) {
        this.activity = activity;
        this.mFragment = mFragment;
        this.arrStories = arrStories;
        this.onAdapterClickListener = onAdapterClickListener;
        prefManager = SessionManager.getInstance(activity).prefs;
    }

    @Override
    public ViewHolderItem onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself; every story type
        // uses this one layout, and onBindViewHolder hides the sections that do not apply.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_parent_stories, parent, false);
        return new ViewHolderItem(view);
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    @Override
    public void onBindViewHolder(final ViewHolderItem holder, int position) {
        final StoryDetailModel model = arrStories.get(position);

        // only user types 3 and 4 may edit stories
        if (prefManager.getInt("user_type", 2) == 3
                || prefManager.getInt("user_type", 2) == 4) {
            // A missing key reads as 2, so a user with no stored type lands in the GONE branch;
            // both branches set visibility, so a rebound holder never keeps an earlier state.
            holder.ivEditStory.setVisibility(View.VISIBLE);
        } else {
            holder.ivEditStory.setVisibility(View.GONE);
        }

        // Each case sets the share control, the like control and all three detail sections itself;
        // an unknown type falls to default and leaves the row as it was inflated or last bound.
        switch (model.getStoryType()) {
            // plain stories with description and attachments
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
                // The share control also serves as the diary's view control in case 6, so its icon
                // and label are set again in every case.
                holder.ivShareStory.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.ic_share, 0, 0, 0);
                holder.ivShareStory.setText(R.string.alert_share);
                holder.ivLike.setVisibility(View.GONE);
                holder.llStoryDetails.setVisibility(View.VISIBLE);
                holder.llCommDiaryDetail.setVisibility(View.GONE);
                holder.llLearningStoryDetails.setVisibility(View.GONE);

                // A path containing "amazonaws" is used as a full URL; any other path is treated
                // as relative and prefixed, e.g. "photos/a.jpg" becomes ApiClient.PUBLIC_URL +
                // "photos/a.jpg". The same rule is used for every image in this method.
                String profilePhoto = model.getCreatedByProfilePhoto().contains("amazonaws") ? model.getCreatedByProfilePhoto() : ApiClient.PUBLIC_URL + model.getCreatedByProfilePhoto();
                RequestBuilder imageRequest = Glide.with(activity).load(profilePhoto);
                // circleCrop makes the picture round after centerCrop fills the frame; the same
                // placeholder drawable covers both loading and a failed load.
                imageRequest.apply(new RequestOptions().centerCrop().circleCrop().placeholder(R.drawable.image_placeholder).error(R.drawable.image_placeholder).dontAnimate());
                imageRequest.into(holder.ivAuthorPhoto);

                // When the name is empty the view keeps the text it already had, which can only
                // come from an earlier bind of this same position (see getItemViewType).
                if (!CommonUtils.isEmpty(model.getCreatedByName())) {
                    holder.tvAuthorName.setText(model.getCreatedByName());
                }

                if (!CommonUtils.isEmpty(model.getStoryTitle())) {
                    holder.tvStoryTitle.setText(model.getStoryTitle());
                }

                if (!CommonUtils.isEmpty(model.getStoryDescription())) {
                    holder.tvStoryDescription.setVisibility(View.VISIBLE);
                    // The Java literal "\\\n" gives the regex backslash plus newline, which
                    // matches a newline; each becomes <br> because Html.fromHtml folds raw
                    // newlines into spaces, so "Hi\nthere" renders on two lines.
                    holder.tvStoryDescription.setText(Html.fromHtml(model.getStoryDescription().replaceAll("\\\n", "<br>")));

                    // Built only after the text is set, with 3 and the see-more label; any
                    // exception is printed and ignored so the rest of the row still binds.
                    try {
                        new TextViewReadMore(activity, holder.tvStoryDescription, 3, activity.getString(R.string.lbl_see_more), true);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    holder.tvStoryDescription.setVisibility(View.GONE);
                }

                if (model.getAttachments() != null && !model.getAttachments().isEmpty()) {
                    holder.rlStoryMedia.setVisibility(View.VISIBLE);
                    holder.vpIndicator.setVisibility(View.VISIBLE);

                    // A fresh pager adapter is made on every bind from this entry's attachments,
                    // and the indicator is linked only after the pager has that adapter.
                    StoriesImagePagerAdapter storiesImagePagerAdapter = new StoriesImagePagerAdapter(activity, model.getAttachments(), mFragment);
                    holder.vpAttachments.setAdapter(storiesImagePagerAdapter);
                    holder.vpIndicator.setupWithViewPager(holder.vpAttachments);
                    // Keeps one page on each side of the current page alive.
                    holder.vpAttachments.setOffscreenPageLimit(1);
                    // setOnPageChangeListener replaces any listener set in an earlier bind rather
                    // than adding one, so rebinding does not stack listeners.
                    holder.vpAttachments.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                        @Override
                        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                        }

                        @Override
                        public void onPageSelected(int position) {
                            // Writes the adapter-wide field; taps instead report this row's own
                            // vpAttachments.getCurrentItem().
                            selectedImagePosition = position;
                        }

                        @Override
                        public void onPageScrollStateChanged(int state) {

                        }
                    });
                } else {
                    // Dropping the adapter removes pages from an earlier bind of this holder
                    // before the media block is hidden.
                    holder.vpAttachments.setAdapter(null);
                    holder.rlStoryMedia.setVisibility(View.GONE);
                    holder.vpIndicator.setVisibility(View.GONE);
                }

                break;
            // communication diary
            case 6:
                // Diary rows turn the share control into an eye icon with the view label and show
                // the like control.
                holder.ivShareStory.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.ic_eye, 0, 0, 0);
                holder.ivShareStory.setText(R.string.lbl_view);
                holder.ivLike.setVisibility(View.VISIBLE);
                holder.llStoryDetails.setVisibility(View.GONE);
                holder.llLearningStoryDetails.setVisibility(View.GONE);
                holder.llCommDiaryDetail.setVisibility(View.VISIBLE);

                // Only the exact value 1 counts as liked; 0 and any other code show the unselected
                // state.
                if (model.getCommunicationDiaryIsLiked() == 1) {
                    holder.ivLike.setSelected(true);
                } else {
                    holder.ivLike.setSelected(false);
                }

                String authorProfilePhoto = model.getCreatedByProfilePhoto().contains("amazonaws") ? model.getCreatedByProfilePhoto() : ApiClient.PUBLIC_URL + model.getCreatedByProfilePhoto();
                RequestBuilder authorImageRequest = Glide.with(activity).load(authorProfilePhoto);
                authorImageRequest.apply(new RequestOptions().centerCrop().circleCrop().placeholder(R.drawable.image_placeholder).error(R.drawable.image_placeholder).dontAnimate());
                authorImageRequest.into(holder.ivAuthorPhoto);

                if (!CommonUtils.isEmpty(model.getCreatedByName())) {
                    holder.tvAuthorName.setText(model.getCreatedByName());
                }

                // The nappy field holds a JSON array; the TypeToken keeps the NappyModel element
                // type, which ArrayList.class alone cannot carry past erasure.
                if (!CommonUtils.isEmpty(model.getCommunicationDiaryNappyChanges())) {
                    Type listType = new TypeToken<ArrayList<NappyModel>>() {
                    }.getType();
                    ArrayList<NappyModel> arrNappy = new Gson().fromJson(model.getCommunicationDiaryNappyChanges(), listType);
                    // Each bind gives the nested list a new layout manager and adapter; nested
                    // scrolling is off so the outer feed handles the scroll.
                    holder.rvNappyChanges.setLayoutManager(new LinearLayoutManager(activity));
                    holder.rvNappyChanges.setNestedScrollingEnabled(false);
                    NappyListAdapter nappyListAdapter = new NappyListAdapter(activity, arrNappy, null, true);
                    holder.rvNappyChanges.setAdapter(nappyListAdapter);
                    holder.llNappyChanges.setVisibility(View.VISIBLE);
                } else {
                    holder.llNappyChanges.setVisibility(View.GONE);
                }

                // The sleep text is also checked against the literal "[]", so an empty JSON array
                // hides the section instead of showing an empty list.
                if (!CommonUtils.isEmpty(model.getCommunicationDiarySleepTimes()) && !model.getCommunicationDiarySleepTimes().equalsIgnoreCase("[]")) {
                    Type listType = new TypeToken<ArrayList<SleepTimeModel>>() {
                    }.getType();
                    ArrayList<SleepTimeModel> arrSleepTime = new Gson().fromJson(model.getCommunicationDiarySleepTimes(), listType);
                    holder.rvSleepTime.setLayoutManager(new LinearLayoutManager(activity));
                    holder.rvSleepTime.setNestedScrollingEnabled(false);
                    SleepTimeListAdapter sleepTimeListAdapter = new SleepTimeListAdapter(activity, arrSleepTime, null, true);
                    holder.rvSleepTime.setAdapter(sleepTimeListAdapter);
                    holder.llTodaySlept.setVisibility(View.VISIBLE);
                } else {
                    holder.llTodaySlept.setVisibility(View.GONE);
                }


                // Each meal row shows only when its text is non-empty, and the text is set to null
                // when empty so no earlier value stays in a hidden view.
                holder.llMorningTea.setVisibility(CommonUtils.isEmpty(model.getCommunicationDiaryMorningTea()) ? View.GONE : View.VISIBLE);
                holder.tvMorningTea.setText(CommonUtils.isEmpty(model.getCommunicationDiaryMorningTea()) ? null : model.getCommunicationDiaryMorningTea());

                holder.llLunch.setVisibility(CommonUtils.isEmpty(model.getCommunicationDiaryLunch()) ? View.GONE : View.VISIBLE);
                holder.tvLunch.setText(CommonUtils.isEmpty(model.getCommunicationDiaryLunch()) ? null : model.getCommunicationDiaryLunch());

                holder.llAfternoonTea.setVisibility(CommonUtils.isEmpty(model.getCommunicationDiaryAfternoonTea()) ? View.GONE : View.VISIBLE);
                holder.tvAfternoonTea.setText(CommonUtils.isEmpty(model.getCommunicationDiaryAfternoonTea()) ? null : model.getCommunicationDiaryAfternoonTea());

                holder.llBottles.setVisibility(CommonUtils.isEmpty(model.getCommunicationDiaryBottles()) ? View.GONE : View.VISIBLE);
                holder.tvBottles.setText(CommonUtils.isEmpty(model.getCommunicationDiaryBottles()) ? null : model.getCommunicationDiaryBottles());

                // The heading is hidden only when all four meal texts are empty; with only lunch
                // filled, e.g., the heading and just the lunch row stay visible.
                if (CommonUtils.isEmpty(model.getCommunicationDiaryMorningTea()) && CommonUtils.isEmpty(model.getCommunicationDiaryLunch())
                        && CommonUtils.isEmpty(model.getCommunicationDiaryAfternoonTea()) && CommonUtils.isEmpty(model.getCommunicationDiaryBottles())) {
                    holder.llTodayIAte.setVisibility(View.GONE);
                } else {
                    holder.llTodayIAte.setVisibility(View.VISIBLE);
                }

                // Same truncation setup as the story description, but the note is set as plain
                // text with no HTML conversion.
                if (!CommonUtils.isEmpty(model.getCommunicationDiaryIsNote())) {
                    holder.tvCommDiaryNote.setVisibility(View.VISIBLE);
                    holder.tvCommDiaryNote.setText(model.getCommunicationDiaryIsNote());

                    try {
                        new TextViewReadMore(activity, holder.tvCommDiaryNote, 3, activity.getString(R.string.lbl_see_more), true);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    holder.tvCommDiaryNote.setVisibility(View.GONE);
                }

                break;
            // learning story
            case 7:
                // Learning stories show the general story block together with the learning-story
                // block, and the like control.
                holder.ivShareStory.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.ic_share, 0, 0, 0);
                holder.ivShareStory.setText(R.string.alert_share);
                holder.ivLike.setVisibility(View.VISIBLE);
                holder.llStoryDetails.setVisibility(View.VISIBLE);
                holder.llCommDiaryDetail.setVisibility(View.GONE);
                holder.llLearningStoryDetails.setVisibility(View.VISIBLE);

                // Elements go to a nested EYLFViewListAdapter with a null listener; a null or
                // empty list hides that list.
                if (model.getElements() != null && !model.getElements().isEmpty()) {
                    LinearLayoutManager linearLayoutManager = new LinearLayoutManager(activity);
                    holder.rvEYLFView.setLayoutManager(linearLayoutManager);
                    holder.rvEYLFView.setNestedScrollingEnabled(false);
                    EYLFViewListAdapter eylfViewListAdapter = new EYLFViewListAdapter(activity, model.getElements(), null);
                    holder.rvEYLFView.setAdapter(eylfViewListAdapter);
                    holder.rvEYLFView.setVisibility(View.VISIBLE);
                } else {
                    holder.rvEYLFView.setVisibility(View.GONE);
                }

                // Learning stories read getIsLiked, not the diary's like flag; again only 1 counts
                // as liked.
                if (model.getIsLiked() == 1) {
                    holder.ivLike.setSelected(true);
                } else {
                    holder.ivLike.setSelected(false);
                }

                // The image path wins over the document path: an image is loaded as a round
                // picture, a document alone shows a PDF thumbnail, and with neither the view is
                // hidden. Taps reach the listener in both visible cases.
                if (!CommonUtils.isEmpty(model.getLearningStoryImagePath())) {
                    holder.ivLSImage.setVisibility(View.VISIBLE);

                    String lsImage = model.getLearningStoryImagePath().contains("amazonaws") ? model.getLearningStoryImagePath() : ApiClient.PUBLIC_URL + model.getLearningStoryImagePath();
                    RequestBuilder lsImageRequest = Glide.with(activity).load(lsImage);
                    lsImageRequest.apply(new RequestOptions().centerCrop().circleCrop().placeholder(R.drawable.image_placeholder).error(R.drawable.image_placeholder).dontAnimate());
                    lsImageRequest.into(holder.ivLSImage);
                } else if (!CommonUtils.isEmpty(model.getLearningStoryDocumentPath())) {
                    holder.ivLSImage.setVisibility(View.VISIBLE);
                    holder.ivLSImage.setImageDrawable(activity.getDrawable(R.drawable.ic_pdf_thumbail));
                } else {
                    holder.ivLSImage.setVisibility(View.GONE);
                }

                String learningAuthorPhoto = model.getCreatedByProfilePhoto().contains("amazonaws") ? model.getCreatedByProfilePhoto() : ApiClient.PUBLIC_URL + model.getCreatedByProfilePhoto();
                RequestBuilder learningAuthorRequest = Glide.with(activity).load(learningAuthorPhoto);
                learningAuthorRequest.apply(new RequestOptions().centerCrop().circleCrop().placeholder(R.drawable.image_placeholder).error(R.drawable.image_placeholder).dontAnimate());
                learningAuthorRequest.into(holder.ivAuthorPhoto);

                if (!CommonUtils.isEmpty(model.getCreatedByName())) {
                    holder.tvAuthorName.setText(model.getCreatedByName());
                }

                // Uses the learning story title, not the general story title; when it is empty the
                // earlier text stays.
                if (!CommonUtils.isEmpty(model.getLearningStoryTitle())) {
                    holder.tvStoryTitle.setText(model.getLearningStoryTitle());
                }

                // Only the first outcome's name is shown; with no outcomes the text view keeps its
                // earlier text.
                if (model.getOutcomes() != null && !model.getOutcomes().isEmpty()) {
                    holder.tvOutcome.setText(model.getOutcomes().get(0).getName());
                }

                // Observation and interpretation each hide their whole block when empty rather
                // than showing a blank label.
                if (!CommonUtils.isEmpty(model.getObservation())) {
                    holder.tvObservation.setText(model.getObservation());
                    holder.llObservation.setVisibility(View.VISIBLE);
                } else {
                    holder.llObservation.setVisibility(View.GONE);
                }

                if (!CommonUtils.isEmpty(model.getInterpretation())) {
                    holder.tvInterpretation.setText(model.getInterpretation());
                    holder.llInterpretation.setVisibility(View.VISIBLE);
                } else {
                    holder.llInterpretation.setVisibility(View.GONE);
                }

                break;
            default:
                break;
        }

        // The date is skipped for story type 2 and for an empty timestamp; if toDisplayDate
        // throws, the error is printed and the view keeps its earlier text.
        if (model.getStoryType() != 2 && !CommonUtils.isEmpty(model.getCreatedAt())) {
            try {
                holder.tvStoryDateTime.setText(DateFormats.toDisplayDate(model.getCreatedAt()));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    // every row is its own view type
    @Override
    public int getItemViewType(int position) {
        // Because each index is its own view type, the view pool never hands a holder from one
        // position to another. Each position that has no pooled holder inflates a new row, and the
        // position reaches onCreateViewHolder only as viewType.
        return position;
    }

    /**
     * Appends to the shared list and redraws every row; notifyDataSetChanged gives no per-item
     * animations.
     */
    public void addAll(List<StoryDetailModel> list) {
        arrStories.addAll(list);
        notifyDataSetChanged();
    }

    /**
     * Empties the list the caller passed in, so the caller sees it empty too.
     */
    public void clear() {
        arrStories.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return arrStories.size();
    }

    /**
     * Finds each section of the shared row layout once and sends taps on four controls to onClick;
     * as an inner class it reads the adapter's list and listener.
     */
    public class ViewHolderItem extends RecyclerView.ViewHolder implements View.OnClickListener {
        LinearLayout llStoryListMain, llStoryHeader, llStoryDetails, llLearningStoryDetails, llObservation, llInterpretation;
        LinearLayout llMorningTea, llLunch, llAfternoonTea, llBottles, llTodayIAte, llNappyChanges, llTodaySlept, llCommDiaryDetail;
        RelativeLayout rlStoryMedia;

        CircleImageView ivAuthorPhoto;
        ImageView ivLSImage;
        TextView ivShareStory, ivLike, ivEditStory;
        TextView tvAuthorName, tvStoryTitle, tvStoryDescription, tvStoryDateTime;
        ViewPagerFixed vpAttachments;
        ViewPagerIndicator vpIndicator;
        TextView tvMorningTea, tvLunch, tvAfternoonTea, tvBottles, tvObservation, tvInterpretation;
        TextView tvOutcome, tvElements, tvCommDiaryNote;
        RecyclerView rvNappyChanges, rvSleepTime, rvEYLFView;

        /**
         * The four views that get click listeners below must exist in row_parent_stories, since
         * setOnClickListener runs on each result straight after the lookup.
         */
        private ViewHolderItem(View view) {
            super(view);
            tvAuthorName = view.findViewById(R.id.tvAuthorName);
            llStoryListMain = view.findViewById(R.id.llStoryListMain);
            llStoryHeader = view.findViewById(R.id.llStoryHeader);
            ivAuthorPhoto = view.findViewById(R.id.ivAuthorPhoto);
            ivShareStory = view.findViewById(R.id.ivShareStory);
            ivEditStory = view.findViewById(R.id.ivEditStory);
            ivLike = view.findViewById(R.id.ivLike);
            llStoryDetails = view.findViewById(R.id.llStoryDetails);
            tvStoryTitle = view.findViewById(R.id.tvStoryTitle);
            tvStoryDescription = view.findViewById(R.id.tvStoryDescription);
            tvStoryDateTime = view.findViewById(R.id.tvStoryDateTime);
            rlStoryMedia = view.findViewById(R.id.rlStoryMedia);
            vpAttachments = view.findViewById(R.id.vpAttachments);
            vpIndicator = view.findViewById(R.id.view_pager_indicator);
            llCommDiaryDetail = view.findViewById(R.id.llCommDiaryDetail);
            llTodaySlept = view.findViewById(R.id.llTodaySlept);
            llNappyChanges = view.findViewById(R.id.llNappyChanges);
            llTodayIAte = view.findViewById(R.id.llTodayIAte);
            llMorningTea = view.findViewById(R.id.llMorningTea);
            tvMorningTea = view.findViewById(R.id.tvMorningTea);
            llLunch = view.findViewById(R.id.llLunch);
            tvLunch = view.findViewById(R.id.tvLunch);

            llAfternoonTea = view.findViewById(R.id.llAfternoonTea);
            tvAfternoonTea = view.findViewById(R.id.tvAfternoonTea);
            llBottles = view.findViewById(R.id.llBottles);
            tvBottles = view.findViewById(R.id.tvBottles);
            rvNappyChanges = view.findViewById(R.id.rvNappyChanges);
            rvSleepTime = view.findViewById(R.id.rvSleepTime);
            tvCommDiaryNote = view.findViewById(R.id.tvCommDiaryNote);

            llLearningStoryDetails = view.findViewById(R.id.llLearningStoryDetails);
            llObservation = view.findViewById(R.id.llObservation);
            tvObservation = view.findViewById(R.id.tvObservation);
            llInterpretation = view.findViewById(R.id.llInterpretation);
            tvInterpretation = view.findViewById(R.id.tvInterpretation);
            tvOutcome = view.findViewById(R.id.tvOutcome);
            tvElements = view.findViewById(R.id.tvElements);
            ivLSImage = view.findViewById(R.id.ivLSImage);
            rvEYLFView = view.findViewById(R.id.rvEYLFView);

            ivShareStory.setOnClickListener(this);
            ivEditStory.setOnClickListener(this);
            ivLSImage.setOnClickListener(this);
            ivLike.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // getAdapterPosition returns -1 when the row has been removed or its data changed
            // before layout ran, so such taps are dropped rather than indexing arrStories with -1.
            if ((v.getId() == R.id.ivShareStory || v.getId() == R.id.ivLike
                    || v.getId() == R.id.ivLSImage || v.getId() == R.id.ivEditStory) && getAdapterPosition() > -1) {
                // Passes the tapped view so the listener can tell the four actions apart by id,
                // plus the entry and this row's current pager page rather than the shared
                // selectedImagePosition.
                onAdapterClickListener.onClick(v, getAdapterPosition(), arrStories.get(getAdapterPosition()), vpAttachments.getCurrentItem());
            }
        }
    }
}

/*
 * Adapts a list of FAQ entries to an expandable list: each question is a group row, and its answer
 * plus any images is the single child under it. The same OpenFileFaqMvo object backs both a group
 * and its child, so updateSubList can fill in an answer fetched later and the next bind shows it.
 * While search is on, every occurrence of the keyword in an answer is coloured and bolded. The
 * mHolder field is reassigned on every bind, and each group and child row keeps its own holder in
 * its tag.
 */
package net.garvotro.mobile2.activity;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import net.garvotro.mobile2.R;
import net.garvotro.mobile2.mvo.OpenFileFaqMvo;
import net.garvotro.mobile2.net.ApiUtil;
import net.garvotro.mobile2.net.ImageUtil;

public class FAQExpandableAdapter extends BaseExpandableListAdapter {
    private final String TAG = FAQExpandableAdapter.class.getSimpleName();

    public FaqListHolder mHolder;

    public List<OpenFileFaqMvo> mFaqList;
    private int mMaxImageCount = 5;
    /**
     * Collapsed questions show at most 3 lines; expanded questions have no limit.
     */
    private int mMaxQstnLine = 3;
    /**
     * Screen width in pixels, read once in the constructor and used to size every answer image.
     */
    private int mImageWidth;
    private boolean isQstnSearchMode = false;
    private boolean isAnswSearchMode = false;
    /**
     * Kept after toggleSearchOff; only the mode flags are cleared.
     */
    private String searchKeyword;

    public Context mContext;
    public ApiUtil mApiUtil;

    public FAQExpandableAdapter(Context ctx, List<OpenFileFaqMvo> faqList) {
        this.mContext = ctx;
        // The caller's list is stored by reference, so clear and addDataList change that same
        // list.
        this.mFaqList = faqList;

        DisplayMetrics dm = ctx.getApplicationContext().getResources().getDisplayMetrics();
        mImageWidth = dm.widthPixels;
    }

    public void clear() {
        mFaqList.clear();
        notifyDataSetChanged();
    }

    public Integer getLastRowNid() {
        // Returns null for a null or empty list, otherwise the faqNid of the last entry.
        if (mFaqList == null || mFaqList.isEmpty()) {
            return null;
        }
        return mFaqList.get(mFaqList.size() - 1).getFaqNid();
    }

    /**
     * mFaqList must be non-null and modifiable here.
     */
    public void addDataList(final List<OpenFileFaqMvo> dataList) {
        mFaqList.addAll(dataList);
        notifyDataSetChanged();
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Each group has exactly one child (its answer) whenever the list is non-empty; getChild
        // ignores childPosition.
        if (mFaqList == null || mFaqList.size() == 0) {
            return 0;
        } else {
            return 1;
        }
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return mFaqList.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        if (mFaqList == null || mFaqList.size() == 0) {
            return 0;
        } else {
            return mFaqList.size();
        }
    }

    @Override
    public Object getGroup(int groupPosition) {
        return mFaqList.get(groupPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Ids are plain positions, consistent with hasStableIds returning false.
        return groupPosition;
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getChildView(int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        View row = convertView;
        if (row == null) {
            row = LayoutInflater.from(mContext).inflate(R.layout.item_help_faq_sub, null);

            // A holder is created only for a new row; recycled rows reuse the one stored in their
            // tag.
            mHolder = new FaqListHolder();
            mHolder.mAnswerView = row.findViewById(R.id.menu_help_faq_sub_view);
            mHolder.answerText = (TextView) row.findViewById(R.id.menu_help_faq_sub_answer);
            mHolder.answerImageList = (LinearLayout) row.findViewById(R.id.menu_help_faq_sub_image_list);
            row.setTag(mHolder);
        } else {
            mHolder = (FaqListHolder) row.getTag();
        }

        OpenFileFaqMvo item = (OpenFileFaqMvo) getChild(groupPosition, childPosition);

        // Matching is case-sensitive and runs on the trimmed text. The search resumes after each
        // match, so matches never overlap: "aaaa" with "aa" highlights at 0 and 2. An answer not
        // loaded yet, or an empty keyword, is shown by the branches below without highlighting.
        if (isAnswSearchMode && item.getAnswCont() != null && !TextUtils.isEmpty(searchKeyword)) {
            String originalText = item.getAnswCont().trim();
            SpannableString spannableString = new SpannableString(originalText);

            for (int pos = originalText.indexOf(searchKeyword); pos > -1; pos = originalText.indexOf(searchKeyword, pos + searchKeyword.length())) {
                spannableString.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.text_primary)), pos, pos + searchKeyword.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                spannableString.setSpan(new StyleSpan(Typeface.BOLD), pos, pos + searchKeyword.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }

            mHolder.answerText.setText(spannableString, TextView.BufferType.SPANNABLE);
        } else if (item.getAnswCont() != null && item.getAnswCont().length() != 0) {
            mHolder.answerText.setText(item.getAnswCont().trim());
        } else {
            mHolder.answerText.setText("");
        }

        if (item.getFileUuidArr() == null || item.getFileUuidArr().length == 0) {
            mHolder.answerImageList.setVisibility(View.GONE);
            // Clears image rows left on a recycled child row.
            mHolder.answerImageList.removeAllViewsInLayout();
        } else {
            try {
                mHolder.answerImageList.setVisibility(View.VISIBLE);
                // Cleared before adding, so a recycled row doesn't keep the previous entry's
                // images.
                mHolder.answerImageList.removeAllViewsInLayout();

                for (String fileUuid : item.getFileUuidArr()) {
                    View imageRow = LayoutInflater.from(mContext).inflate(R.layout.item_help_faq_img, parent, false);

                    final ImageView imageItem = (ImageView) imageRow.findViewById(R.id.menu_help_faq_sub_image);
                    ViewGroup.LayoutParams layoutParams = imageItem.getLayoutParams();
                    // Height is 4/9 of the screen width; for a 1080 px screen that is 480 px.
                    layoutParams.height = mImageWidth * 4 / 9;
                    layoutParams.width = mImageWidth;
                    imageItem.setLayoutParams(layoutParams);

                    ImageUtil.load(imageRow.getContext(), fileUuid, imageItem);
                    mHolder.answerImageList.addView(imageRow);
                }
            } catch (Exception e) {
                // On any failure the whole image list is hidden; rows added before the failure
                // stay in the layout but are not shown.
                mHolder.answerImageList.setVisibility(View.GONE);
            }
        }

        return row;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        View row = convertView;
        if (row == null) {
            row = LayoutInflater.from(mContext).inflate(R.layout.item_help_faq, parent, false);

            mHolder = new FaqListHolder();
            mHolder.mQuestionView = row.findViewById(R.id.menu_help_faq_view);
            mHolder.questionText = (TextView) row.findViewById(R.id.menu_help_faq_question);
            mHolder.questionViewCount = (TextView) row.findViewById(R.id.menu_help_faq_viewcount);
            mHolder.questionShowAnswer = (ImageView) row.findViewById(R.id.menu_help_faq_expand);
            row.setTag(mHolder);
        } else {
            mHolder = (FaqListHolder) row.getTag();
        }

        OpenFileFaqMvo item = (OpenFileFaqMvo) getGroup(groupPosition);
        mHolder.questionText.setText(item.getQstnCont());

        if (isExpanded) {
            // The expanded and collapsed states each set the line limit, because a recycled row
            // may arrive in either state.
            mHolder.questionText.setMaxLines(Integer.MAX_VALUE);
        } else {
            mHolder.questionText.setMaxLines(mMaxQstnLine);
        }

        mHolder.questionViewCount.setText(String.valueOf(item.getViewFgr()));

        if (isExpanded) {
            mHolder.questionShowAnswer.setImageResource(R.drawable.list_text_btn_close);
            // Expanded questions get a grey background and the close icon; collapsed ones get a
            // white background and the open icon.
            mHolder.mQuestionView.setBackgroundColor(Color.parseColor("#f5f5f5"));
        } else {
            mHolder.questionShowAnswer.setImageResource(R.drawable.list_text_btn_open);
            mHolder.mQuestionView.setBackgroundColor(Color.parseColor("#ffffff"));
        }

        return row;
    }

    /**
     * Replaces the list reference rather than copying the list.
     */
    public void updateList(List<OpenFileFaqMvo> faqList) {
        this.mFaqList = faqList;
        notifyDataSetChanged();
    }

    // 같은 faqNid 항목의 답변, 파일 정보를 mFaqList에 Update
    public void updateSubList(OpenFileFaqMvo openFileFaqMvo) {
        // Tracks the loop position so the match can be written back with set.
        int index = 0;

        for (OpenFileFaqMvo faq : mFaqList) {
            // Only the first entry with an equal faqNid is updated; the loop stops there.
            if (faq.getFaqNid().equals(openFileFaqMvo.getFaqNid())) {
                faq.setAnswCont(openFileFaqMvo.getAnswCont());
                faq.setFileGrpNid(openFileFaqMvo.getFileGrpNid());
                faq.setRegDtm(openFileFaqMvo.getRegDtm());

                // An empty array is stored as null; getChildView hides the images in either case.
                if (openFileFaqMvo.getFileUuidArr() == null || openFileFaqMvo.getFileUuidArr().length == 0) {
                    faq.setFileUuidArr(null);
                    mFaqList.set(index, faq);
                } else {
                    faq.setFileUuidArr(openFileFaqMvo.getFileUuidArr());
                    mFaqList.set(index, faq);
                }

                break;
            }
            index++;
        }

        notifyDataSetChanged();
    }

    /**
     * No notifyDataSetChanged is called here, so rows already on screen pick up highlighting only
     * on their next bind.
     */
    public void toggleSearchOn(final String keyword) {
        isQstnSearchMode = true;
        isAnswSearchMode = true;
        searchKeyword = keyword;
    }

    public void toggleSearchOff() {
        isQstnSearchMode = false;
        isAnswSearchMode = false;
    }

    /**
     * The group fields are filled for question rows and the answer fields for child rows; a single
     * holder never has both.
     */
    private class FaqListHolder {
        public View mQuestionView;
        public TextView questionText;
        public TextView questionViewCount;
        public ImageView questionShowAnswer;

        public View mAnswerView;
        public TextView answerText;
        public LinearLayout answerImageList;
    }
}

/*
 * Runs an online exam. It loads the question list into an ExamAdapter that shares the answers map,
 * which getexamResult later reads. The list is stretched to full height inside a scroll view, and
 * the submit view appears once questions arrive. Submitting scores the answers into countScore,
 * wrongQuestions and unFinishQuestions. Unanswered questions block submission; otherwise a score
 * of 85 or more is reported to the server as a pass and anything lower as a failure. Blocked
 * submissions and rejected or failed reports reset the tallies so that a retry scores from zero,
 * and the failure dialog can reload everything for a retake.
 */
package com.dorrirel.warehouse9.express.view.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.dorrirel.library.bean.Abs;
import com.dorrirel.library.bean.EventBusInfo;
import com.dorrirel.library.okhttp.OKHttpCallBack;
import com.dorrirel.library.utils.ToastUtils;
import com.dorrirel.warehouse9.express.APIManager;
import com.dorrirel.warehouse9.express.R;
import com.dorrirel.warehouse9.express.bean.SiteSimQuestion;
import com.dorrirel.warehouse9.express.view.adapter.ExamAdapter;
import com.dorrirel.warehouse9.express.view.widget.ExamDialog;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 在线考试页面
 */
public class ExaminationActivity extends AbsActionbarActivity {
    @InjectView(R.id.examination_listview)
    ListView examinationListview;
    @InjectView(R.id.exam_scrollview)
    ScrollView examScrollview;
    @InjectView(R.id.exam_paper)
    TextView examPaper;
    private List<SiteSimQuestion> questions;
    private ExamAdapter adapter;
    /**
     * Keyed by question index from 0. Multiple-choice values may hold literal "null" text and
     * repeated letters, which scoring strips before comparing.
     */
    private Map<Integer, String> answers = new HashMap<>();
    /**
     * Holds 1-based question numbers for the dialogs; like unFinishQuestions it accumulates during
     * a scoring pass and must be cleared before the next pass or numbers would repeat.
     */
    private List<Integer> wrongQuestions = new ArrayList<>();
    private List<Integer> unFinishQuestions = new ArrayList<>();
    /**
     * Sum of questionScore over correctly answered questions in the last pass; compared against
     * the pass mark of 85.
     */
    private int countScore; //统分

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_examination);
        ButterKnife.inject(this);
        setTitle(R.string.training_kaoshi);
        hintActionBarLine();
        initView();
    }

    private void initView() {
        adapter = new ExamAdapter(mActivity, answers);
        examinationListview.setAdapter(adapter);
        // Disabling the list stops item clicks on the ListView itself.
        examinationListview.setEnabled(false); //不能点击
        hasProgress(null, View.VISIBLE);
        APIManager.listSiteSimQuestion(mActivity, new OKHttpCallBack<List<SiteSimQuestion>>() {
            @Override
            public void onSuccess(List<SiteSimQuestion> siteSimQuestions, String strJson) {
                hasProgress(null, View.GONE);
                // A null or empty result leaves the submit view hidden, so nothing can be
                // submitted.
                if (siteSimQuestions != null && siteSimQuestions.size() > 0) {
                    questions = siteSimQuestions;
                    adapter.setDatas(questions);
                    adapter.notifyDataSetChanged();
                    // Must follow setDatas, since the height is measured from the adapter's
                    // current items.
                    setListViewHeightBasedOnChildren(examinationListview); //计算高度
                    setVisibility(View.VISIBLE, examPaper); //交卷
                }
            }

            @Override
            public void onFailure(String strMsg) {
                super.onFailure(strMsg);
                hasProgress(null, View.GONE);
                ToastUtils.show(mActivity, strMsg);
            }
        });
    }

    /**
     * Measures every row so the ListView is tall enough to show them all, letting the outer
     * ScrollView scroll the whole exam. Example: three rows of 100px with 2px dividers give 300 +
     * 2 * 2 = 304.
     */
    private void setListViewHeightBasedOnChildren(ListView listView) {
        // 获取ListView对应的Adapter
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null) {
            return;
        }

        int totalHeight = 0;
        for (int i = 0; i < listAdapter.getCount(); i++) { // listAdapter.getCount()返回数据项的数目
            View listItem = listAdapter.getView(i, null, listView);
            // AT_MOST with the list width lets rows wrap at that width; a height spec of 0 means
            // UNSPECIFIED, so each row takes its natural height.
            int width = View.MeasureSpec.makeMeasureSpec(listView.getWidth(), View.MeasureSpec.AT_MOST);
            listItem.measure(width, 0); // 计算子项View 的宽高

            totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
        }


        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // Dividers sit only between rows, hence the count minus one.
        params.height = totalHeight
                + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
        // listView.getDividerHeight()获取子项间分隔符占用的高度
        // params.height最后得到整个ListView完整显示需要的高度
        listView.setLayoutParams(params);
    }

    @OnClick(R.id.exam_paper)
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.exam_paper://交卷

                getexamResult(); //得到结果
                break;
        }
    }

    /**
     * 去重复
     *
     * @param str
     * @return 去重复的String
     */
    private String noRepeat(String str) {
        // Used as a seen-flag per character code, so characters must have codes below 255. Output
        // follows code order, not input order: "CAB" and "ACBA" both become "ABC".
        char words[] = new char[255];
        char[] mArrays = str.toCharArray();
        for (char mArray : mArrays) {
            if (words[mArray] == 0) {
                words[mArray] = 1;
            }
        }
        String letter = "";
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < words.length; i++) {
            if (words[i] == 1) {
                letter = String.valueOf((char) i);
                sb.append(letter);
            }
        }
        return sb.toString();
    }

    /**
     * 得到考试结果
     */
    private void getexamResult() {
        // Checks indices 0 to 14 and records 1-based numbers, so index 4 is reported as question
        // 5.
        for (int i = 0; i < 15; i++) {
            if (answers.containsKey(i)) {//已经做过的题
                if (questions.get(i).questionType == 3) {//多选
                    // Cleaning example: "BnullAB" loses "null" to give "BAB", then noRepeat gives
                    // "AB", which matches a stored answer of "A,B" once its commas are removed.
                    String myAnswer = answers.get(i).replaceAll("null", "");
                    myAnswer = noRepeat(myAnswer);
                    String rightAnswer = questions.get(i).answer;

                    rightAnswer = rightAnswer.replace(",", "");

                    if (myAnswer.equals(rightAnswer)) {//做对了,累积分数
                        countScore += questions.get(i).questionScore;
                    } else {
                        // A multiple-choice entry that is empty after cleaning counts as
                        // unanswered, not wrong.
                        if (myAnswer.equals("")) { //没有选答案
                            unFinishQuestions.add(i + 1);
                        } else {
                            wrongQuestions.add(i + 1);
                        }
                    }
                } else {//单选题
                    // Single-choice answers are compared exactly, with no cleaning.
                    if (answers.get(i).equals(questions.get(i).answer)) {//累积分数
                        countScore += questions.get(i).questionScore;
                    } else {
                        wrongQuestions.add(i + 1);
                    }
                }
            } else {
                //记录没做题的
                unFinishQuestions.add(i + 1);
            }
        }

        //有未做题，不能提交
        if (unFinishQuestions != null && unFinishQuestions.size() > 0) {
            new ExamDialog.Builder(mActivity, ExamDialog.SUCCESS).setTitle("您还有" + unFinishQuestions.size() + "道题没做\n请完成后再提交")
                    .setErrorText("未做题号：" + unFinishQuestions.toString())
                    .setButtonRight(R.string.confirm)
                    .setVisibility(R.id.dialog_button_left, View.GONE)
                    .setVisibility(R.id.button_line, View.GONE)
                    .setOnClickListener(new ExamDialog.OnClickListener() {
                        @Override
                        public void onClick(ExamDialog.Builder dialog, View view, Object value) {
                            switch (view.getId()) {
                                case R.id.dialog_button_right://确定
                                    break;
                            }
                        }
                    })
                    .show();
            // Cleared because the next submit rescores from scratch; without this, numbers and
            // score would pile up across attempts.
            unFinishQuestions.clear();
            wrongQuestions.clear();
            countScore = 0;
        } else {
            //作完了
            if (countScore >= 85) {//通过考试
                hasProgress(null, View.VISIBLE);
                APIManager.doSiteSimSuccess(mActivity, new OKHttpCallBack<Abs>() {
                    @Override
                    public void onSuccess(Abs abs, String strJson) {
                        hasProgress(null, View.GONE);
                        if (abs.isSuccess()) { //已通过考试

                            // On a server-confirmed pass, the class name is posted on the bus
                            // before the success dialog opens; the tallies are kept.
                            EventBus.getDefault().post(new EventBusInfo(ExaminationActivity.class.getName()));
                            showSuccessDialog(); //显示成功
                        } else {
                            // A rejected pass report resets the tallies so that resubmitting
                            // rescores everything.
                            ToastUtils.show(mActivity, abs.getMsg()+"请重新提交");
                            unFinishQuestions.clear();
                            wrongQuestions.clear();
                            countScore = 0;
                        }
                    }

                    @Override
                    public void onFailure(String strMsg) {
                        super.onFailure(strMsg);
                        hasProgress(null, View.GONE);

                        ToastUtils.show(mActivity, strMsg+"请重新提交");
                        unFinishQuestions.clear();
                        wrongQuestions.clear();
                        countScore = 0;
                    }
                });
            } else {
                //分数不够，不通过考试
                hasProgress(null, View.VISIBLE);
                // The failure dialog needs the score and wrong list, so those are kept only when
                // this report succeeds; every other outcome clears them.
                APIManager.doSiteSimFailure(mActivity, new OKHttpCallBack<Abs>() {
                    @Override
                    public void onSuccess(Abs abs, String strJson) {
                        hasProgress(null, View.GONE);
                        if (abs.isSuccess()) {
                            showFailureDialog(); //显示失败
                        } else {
                            ToastUtils.show(mActivity, abs.getMsg());
                            unFinishQuestions.clear();
                            wrongQuestions.clear();
                            countScore = 0;
                        }
                    }

                    @Override
                    public void onFailure(String strMsg) {
                        super.onFailure(strMsg);
                        hasProgress(null, View.GONE);
                        ToastUtils.show(mActivity, strMsg);
                        unFinishQuestions.clear();
                        wrongQuestions.clear();
                        countScore = 0;
                    }
                });


            }
        }
    }

    private void showSuccessDialog() {
        new ExamDialog.Builder(mActivity, ExamDialog.SUCCESS)
                .setTitle("恭喜!您已通过考试!")
                .setErrorText("考试和资料审核后就可抢单了。")
                .setButtonLeft("取消")
                .setButtonRight("马上抢单")
                .setCancelable(false)
                .setOnClickListener(new ExamDialog.OnClickListener() {
                    @Override
                    public void onClick(ExamDialog.Builder dialog, View view, Object value) {
                        switch (view.getId()) {
                            // Cancel leaves through Back, while the right button posts
                            // "MAPFRAGMENT" on the bus.
                            case R.id.dialog_button_left://取消
                                Back();
                                break;
                            case R.id.dialog_button_right://马上抢单
                                EventBus.getDefault().post(new EventBusInfo("MAPFRAGMENT"));
                                break;
                        }
                    }
                }).show();
    }

    /**
     * 显示不通过
     */
    private void showFailureDialog() {
        // Reads countScore and wrongQuestions from the pass just scored, so they must still hold
        // those values when this runs.
        new ExamDialog.Builder(mActivity, ExamDialog.FAILURE)
                .setScoresText("得分" + countScore + "分，做错" + wrongQuestions.size() + "道题")
                .setErrorText("错误题号：" + wrongQuestions.toString())
                .setCancelable(false)
                .setOnClickListener(new ExamDialog.OnClickListener() {
                    @Override
                    public void onClick(ExamDialog.Builder dialog, View view, Object value) {
                        switch (view.getId()) {
                            case R.id.dialog_button_left://取消
                                Back();
                                break;
                            case R.id.dialog_button_right://再做一次
                                // A retake clears all state, including the questions list the
                                // adapter was given. initView then reloads with a new adapter on
                                // the same answers map, and the scroll view returns to the top.
                                unFinishQuestions.clear();
                                wrongQuestions.clear();
                                questions.clear();
                                answers.clear();
                                countScore=0;
                                initView();
                                examScrollview.scrollTo(0, 0); //回到顶部
                                break;
                        }
                    }
                })
                .show();
    }
}

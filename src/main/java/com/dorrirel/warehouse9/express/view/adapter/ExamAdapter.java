/*
 * Binds exam questions to list rows and records the chosen answers in a map shared with the
 * caller, keyed by list position. setItemData picks a layout from questionType. Types 1 and 2 use
 * the radio group with up to four options, and type 3 uses the checkbox block with up to six
 * options. Clicks come back through onItemChildClick, which stores a single value for radio
 * options and passes checkbox clicks to toggleAnswer. For type 3, checkedOptions keeps each
 * option's checked state so a rebound row restores its checks, while answers keeps the letter
 * string built from the clicks.
 */
package com.dorrirel.warehouse9.express.view.adapter;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.dorrirel.library.view.adapter.AdapterViewAdapter;
import com.dorrirel.library.view.adapter.OnItemChildClickListener;
import com.dorrirel.library.view.adapter.ViewHolderHelper;
import com.dorrirel.warehouse9.express.R;
import com.dorrirel.warehouse9.express.bean.SiteSimQuestion;

import java.util.HashMap;
import java.util.Map;

public class ExamAdapter extends AdapterViewAdapter<SiteSimQuestion> implements OnItemChildClickListener {
    /**
     * Map from question position to answer text, supplied by the caller and assigned only in the
     * constructor, so the caller reads results from the same instance the adapter fills. Values
     * are "1" or "0" for type 1, one letter for type 2, and a string of letters for type 3.
     */
    private Map<Integer, String> answers;

    public ExamAdapter(Context context, Map<Integer, String> answers) {
        super(context, R.layout.item_examination_list);
        this.answers = answers;
    }

    /**
     * These ten option fields hold the views of the most recently bound row. Each setItemData call
     * reassigns them, so between calls they point at whichever row was bound last.
     */
    RadioButton option1;

    RadioButton option2;

    RadioButton option3;

    RadioButton option4;

    /**
     * Checkbox options A to F, inside the more_adios layout, are used only by type 3 questions.
     */
    CheckBox optionA;

    CheckBox optionB;

    CheckBox optionC;

    CheckBox optionD;

    CheckBox optionE;

    CheckBox optionF;


    /**
     * Runs on each row bind. It looks up the option views, registers this adapter for clicks on
     * all ten options, then fills the row by questionType. A questionType outside 1 to 3 leaves
     * group visibility and option text as the reused row had them.
     */
    @Override
    protected void setItemData(ViewHolderHelper viewHolderHelper, int position, SiteSimQuestion model) {
        option1 = viewHolderHelper.getView(R.id.checkbox1);
        option2 = viewHolderHelper.getView(R.id.checkbox2);
        option3 = viewHolderHelper.getView(R.id.checkbox3);
        option4 = viewHolderHelper.getView(R.id.checkbox4);
        optionA = viewHolderHelper.getView(R.id.checkboxa);
        optionB = viewHolderHelper.getView(R.id.checkboxb);
        optionC = viewHolderHelper.getView(R.id.checkboxc);
        optionD = viewHolderHelper.getView(R.id.checkboxd);
        optionE = viewHolderHelper.getView(R.id.checkboxe);
        optionF = viewHolderHelper.getView(R.id.checkboxf);
        // The ids checkbox1 to checkbox4 are read into the RadioButton fields in one_radiogroup,
        // and checkboxa to checkboxf are read into the CheckBox fields in more_adios.
        RadioGroup oneRadiogroup = viewHolderHelper.getView(R.id.one_radiogroup);
        LinearLayout moreRadiogroup = viewHolderHelper.getView(R.id.more_adios);
        // Because each option is registered here, a click on any of them reaches onItemChildClick
        // with this row's position.
        viewHolderHelper.setOnItemChildClickListener(this);
        viewHolderHelper.setItemChildClickListener(R.id.checkbox1);
        viewHolderHelper.setItemChildClickListener(R.id.checkbox2);
        viewHolderHelper.setItemChildClickListener(R.id.checkbox3);
        viewHolderHelper.setItemChildClickListener(R.id.checkbox4);
        viewHolderHelper.setItemChildClickListener(R.id.checkboxa);
        viewHolderHelper.setItemChildClickListener(R.id.checkboxb);
        viewHolderHelper.setItemChildClickListener(R.id.checkboxc);
        viewHolderHelper.setItemChildClickListener(R.id.checkboxd);
        viewHolderHelper.setItemChildClickListener(R.id.checkboxe);
        viewHolderHelper.setItemChildClickListener(R.id.checkboxf);

        // Numbering is 1-based, so position 0 shows "1.".
        viewHolderHelper.setText(R.id.single_choice_number, (position + 1) + ".");
        viewHolderHelper.setText(R.id.exam_questions, model.question);
        switch (model.questionType) {
            case 1:
                viewHolderHelper.setText(R.id.questionType, "判断题");
                oneRadiogroup.setVisibility(View.VISIBLE);
                moreRadiogroup.setVisibility(View.GONE);
                // Type 1 puts two fixed labels in the first two radios, and only when the question
                // text is non-null. Options 3 and 4 are hidden so only two choices remain.
                if (model.question != null) {
                    viewHolderHelper.setText(R.id.checkbox1, "对");
                    viewHolderHelper.setText(R.id.checkbox2, "错");
                }
                option3.setVisibility(View.GONE);
                option4.setVisibility(View.GONE);
                break;
            case 2:
                viewHolderHelper.setText(R.id.questionType, "单选题");
                oneRadiogroup.setVisibility(View.VISIBLE);
                moreRadiogroup.setVisibility(View.GONE);
                // Options C and D are shown when set and hidden when null. A and B are always
                // shown, and keep their previous text when null.
                if (model.optionA != null) {
                    viewHolderHelper.setText(R.id.checkbox1, model.optionA);
                }
                if (model.optionB != null) {
                    viewHolderHelper.setText(R.id.checkbox2, model.optionB);
                }
                if (model.optionC != null) {
                    option3.setVisibility(View.VISIBLE);
                    viewHolderHelper.setText(R.id.checkbox3, model.optionC);
                } else {
                    option3.setVisibility(View.GONE);
                }
                if (model.optionD != null) {
                    option4.setVisibility(View.VISIBLE);
                    viewHolderHelper.setText(R.id.checkbox4, model.optionD);
                } else {
                    option4.setVisibility(View.GONE);
                }

                break;
            case 3:
                // Type 3 hides the radio group and shows the checkbox block instead.
                oneRadiogroup.setVisibility(View.GONE);
                moreRadiogroup.setVisibility(View.VISIBLE);
                viewHolderHelper.setText(R.id.questionType, "多选题");
                // Each shown option is checked as checkedOptions holds it for this question, so a reused row
                // keeps no other question's checks.
                Map<Integer, Boolean> picks = checkedOptions.containsKey(position) ? checkedOptions.get(position) : new HashMap<Integer, Boolean>();
                if (model.optionA != null) {
                    optionA.setVisibility(View.VISIBLE);
                    // A missing entry in picks counts as unchecked, because
                    // Boolean.TRUE.equals(null) is false. Index 1 is A.
                    optionA.setChecked(Boolean.TRUE.equals(picks.get(1)));
                    viewHolderHelper.setText(R.id.checkboxa, model.optionA);
                } else {
                    optionA.setVisibility(View.GONE);
                }
                if (model.optionB != null) {
                    // optionB to optionF get the row position as their tag here, but optionA's tag
                    // is set only when it is clicked.
                    optionB.setTag(position);
                    optionB.setVisibility(View.VISIBLE);
                    optionB.setChecked(Boolean.TRUE.equals(picks.get(2)));

                    viewHolderHelper.setText(R.id.checkboxb, model.optionB);
                } else {
                    optionB.setVisibility(View.GONE);

                }
                if (model.optionC != null) {
                    optionC.setTag(position);
                    optionC.setVisibility(View.VISIBLE);
                    optionC.setChecked(Boolean.TRUE.equals(picks.get(3)));

                    viewHolderHelper.setText(R.id.checkboxc, model.optionC);

                } else {
                    optionC.setVisibility(View.GONE);
                }
                if (model.optionD != null) {
                    optionD.setTag(position);
                    optionD.setVisibility(View.VISIBLE);
                    optionD.setChecked(Boolean.TRUE.equals(picks.get(4)));
                    viewHolderHelper.setText(R.id.checkboxd, model.optionD);
                } else {
                    optionD.setVisibility(View.GONE);
                }
                if (model.optionE != null) {
                    optionE.setTag(position);
                    optionE.setVisibility(View.VISIBLE);
                    optionE.setChecked(Boolean.TRUE.equals(picks.get(5)));
                    viewHolderHelper.setText(R.id.checkboxe, model.optionE);
                } else {
                    optionE.setVisibility(View.GONE);
                }
                if (model.optionF != null) {
                    optionF.setTag(position);
                    optionF.setVisibility(View.VISIBLE);
                    optionF.setChecked(Boolean.TRUE.equals(picks.get(6)));

                    viewHolderHelper.setText(R.id.checkboxf, model.optionF);
                } else {
                    optionF.setVisibility(View.GONE);
                }
                break;
        }

    }

    // 多选题：题目位置 -> (选项序号 -> 是否选中)
    Map<Integer, Map<Integer, Boolean>> checkedOptions = new HashMap<>();

    /**
     * Radio options replace the stored answer for the position. Checkbox options toggle one letter
     * through toggleAnswer.
     */
    @Override
    public void onItemChildClick(View v, int position) {
        // The item is fetched first so that types 1 and 2 can map the same first two radios to
        // different stored values.
        SiteSimQuestion question = mDatas.get(position);
        switch (v.getId()) {
            case R.id.checkbox1:
                ((RadioButton) v).setChecked(true);
                // Type 1 stores "1" for the first radio and "0" for the second, and other types
                // store a letter. For example, clicking checkbox2 on a type 1 question at position
                // 4 leaves answers with 4 mapped to "0".
                if (question.questionType == 1) {
                    // In both branches the entry ends as the new value, replacing any earlier pick
                    // for this question.
                    if (answers.containsKey(position)) {

                        answers.remove(position);
                        answers.put(position, "1");
                    } else {
                        answers.put(position, "1");
                    }
                } else {
                    if (answers.containsKey(position)) {

                        answers.remove(position);
                        answers.put(position, "A");
                    } else {
                        answers.put(position, "A");
                    }
                }
                break;
            case R.id.checkbox2:
                ((RadioButton) v).setChecked(true);

                if (question.questionType == 1) {
                    if (answers.containsKey(position)) {

                        answers.remove(position);
                        answers.put(position, "0");
                    } else {
                        answers.put(position, "0");
                    }
                } else {
                    if (answers.containsKey(position)) {

                        answers.remove(position);
                        answers.put(position, "B");
                    } else {
                        answers.put(position, "B");
                    }
                }

                break;
            // Radios 3 and 4 are visible only on type 2 rows, because type 1 hides them and type 3
            // hides the whole group, so no type check is made and a letter is always stored.
            case R.id.checkbox3:
                ((RadioButton) v).setChecked(true);
                if (answers.containsKey(position)) {

                    answers.remove(position);
                    answers.put(position, "C");
                } else {
                    answers.put(position, "C");
                }
                break;
            case R.id.checkbox4:
                ((RadioButton) v).setChecked(true);
                if (answers.containsKey(position)) {

                    answers.remove(position);
                    answers.put(position, "D");
                } else {
                    answers.put(position, "D");
                }
                break;
            case R.id.checkboxa:
                // The tag is set and then read back, so toggleAnswer receives the clicked item's
                // position.
                optionA.setTag(position);

                // Option indexes 1 to 6 match letters A to F. The index is the key in checkedOptions's inner
                // map.
                toggleAnswer(1, (int) optionA.getTag(), "A");

                break;
            case R.id.checkboxb:
                // Options B to F follow the same steps as A, with indexes 2 to 6 and letters B to
                // F.
                optionB.setTag(position);
                toggleAnswer(2, (int) optionB.getTag(), "B");

                break;
            case R.id.checkboxc:
                optionC.setTag(position);
                toggleAnswer(3, (int) optionC.getTag(), "C");
                break;
            case R.id.checkboxd:
                optionD.setTag(position);
                toggleAnswer(4, (int) optionD.getTag(), "D");
                break;
            case R.id.checkboxe:
                optionE.setTag(position);
                toggleAnswer(5, (int) optionE.getTag(), "E");
                break;
            case R.id.checkboxf:
                optionF.setTag(position);
                toggleAnswer(6, (int) optionF.getTag(), "F");
                break;
        }
    }

    /**
     * Toggles option number option for the question at position. checkedOptions tracks each option's checked
     * state, and answers holds the joined letters in click order. For example, with "A" stored,
     * clicking C gives "AC", and clicking A again gives "C".
     */
    private void toggleAnswer(int option, int position, String chose) {
        // Three cases are handled. The question may have no inner map yet, the option may have no
        // entry yet, or the option may have a stored state, which is flipped.
        if (checkedOptions.containsKey(position)) {
            if (checkedOptions.get(position).containsKey(option)) {
                // An option stored as true becomes unchecked, and its letter is removed from the
                // answer string with replace, which removes every occurrence of that letter.
                if (checkedOptions.get(position).get(option)) {
                    checkedOptions.get(position).put(option, false);
                    String letters = answers.get(position);
                    answers.put(position, letters.replace(chose, ""));


                } else {
                    // An option stored as false was unchecked earlier, so it is checked again and
                    // its letter goes to the end. For example, "AC" followed by a click on B gives
                    // "ACB".
                    checkedOptions.get(position).put(option, true);
                    answers.put(position, answers.get(position) + chose);
                }

            } else {
                // The first click on an option for a question already in checkedOptions counts as checking
                // it.
                checkedOptions.get(position).put(option, true);
                answers.put(position, answers.get(position) + chose);

            }

        } else {
            // The first click on any option of this question creates its inner map, with just that
            // option marked checked.
            Map<Integer, Boolean> picks = new HashMap<>();
            picks.put(option, true);
            checkedOptions.put(position, picks);
            answers.put(position, answers.get(position) + chose);
        }

    }
}

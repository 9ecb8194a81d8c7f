/*
 * Lets the user choose three security questions from spinners and type an answer for each, then
 * stores the choices on the recollect model. onAttach reads the MFA data from the host activity's
 * intent, and onCreate seeds the chosen questions from the recollect model. onCreateView fills
 * each spinner with its own slice of the MFA questions, led by a label placeholder, and then
 * restores earlier selections and answers. Selecting a question updates the slot and clears its
 * answer. Submitting validates the input, copies the answers onto the model, and then either opens
 * the phone numbers step or calls processMFA. The spinners, answer fields and chosen questions are
 * three parallel arrays sharing indexes 0 to 2.
 */
package com.telvatra.godough.core.login;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import com.telvatra.godough.core.AbstractActivity;
import com.telvatra.godough.core.GoDoughApp;
import com.telvatra.godough.core.adapter.BaseSpinnerAdapter;
import com.telvatra.godough.core.format.MessageDialog;
import com.telvatra.godough.core.login.model.MFA;
import com.telvatra.godough.core.login.model.MFAQuestion;
import com.telvatra.godough.core.login.model.MFARecollect;
import com.telvatra.godough.core.widgets.ActionButton;

import java.util.ArrayList;
import java.util.List;

public class MFARecollectQuestionsFragment extends MFARecollectAbstractFragment
		implements AdapterView.OnItemSelectedListener {

	public static final String TAG = "MFARecollectQuestionFragment";

	private static final String INFO_DIALOG = "INFO_DIALOG";

	/**
	 * Indexes into the three parallel arrays, so slot i of spinQuestions, tvAnswers and questions
	 * all refer to the same question.
	 */
	private static final int QUESTION_ONE = 0;
	private static final int QUESTION_TWO = 1;
	private static final int QUESTION_THREE = 2;

	private static final int NUM_OF_QUESTIONS = 3;
	/**
	 * getQuestions needs at least this many source questions so that each of the three groups gets
	 * one or more; with fewer, every spinner holds only its placeholder.
	 */
	private static final int MIN_QUESTIONS = 3;

	private static final long serialVersionUID = 1L;
	private MFA mfa;
	private Spinner[] spinQuestions = new Spinner[NUM_OF_QUESTIONS];
	private EditText[] tvAnswers = new EditText[NUM_OF_QUESTIONS];
	/**
	 * The question currently chosen per slot. saveAnswers writes answers into these objects, and
	 * setRetainInstance keeps them across recreation.
	 */
	private MFAQuestion[] questions = new MFAQuestion[NUM_OF_QUESTIONS];

	ActionButton submitButton;

	public static MFARecollectQuestionsFragment newInstance(
			MFARecollect mfaRecollect) {
		MFARecollectQuestionsFragment mfaCF = new MFARecollectQuestionsFragment();
		Bundle args = new Bundle();
		args.putSerializable("MFA_COLLECT_DATA", mfaRecollect);
		mfaCF.setArguments(args);
		return mfaCF;
	}

	/**
	 * Answers are saved into the question objects first, so the model receives objects that
	 * already carry the typed text; null slots are passed through as they are.
	 */
	private void processSubmitClick() {

		saveAnswers();

		getMfaRecollect().setQuestionOne(questions[QUESTION_ONE]);
		getMfaRecollect().setQuestionTwo(questions[QUESTION_TWO]);
		getMfaRecollect().setQuestionThree(questions[QUESTION_THREE]);

	}

	/**
	 * Called when a different question is picked, so an answer typed for the old question is not
	 * kept for the new one.
	 */
	private void resetAnswer(Integer position) {
		tvAnswers[position].setText("");
		tvAnswers[position].setEnabled(true);
		showKeyBoard(tvAnswers[position]);

	}

	/**
	 * Empty fields are skipped, so an answer stored earlier stays on the question object rather
	 * than being blanked.
	 */
	private void saveAnswers() {
		for (int i = 0; i < NUM_OF_QUESTIONS; i++) {
			if (questions[i] != null) {
				if (tvAnswers[i].getText().toString().length() > 0) {
					questions[i].setAnswer(tvAnswers[i].getText().toString());
				}
			}
		}
	}

	/**
	 * Position 0 becomes a placeholder showing the slot's label, so real questions start at
	 * position 1; this is why onItemSelected and getValidationString treat position 0 as no
	 * choice.
	 */
	private void setUpSpinner(int spinner) {
		if (spinQuestions[spinner].getAdapter() == null) {
			List<MFAQuestion> questions = getQuestions(spinner);

			// placeholder first item showing the question label
			MFAQuestion mfaQuestion = new MFAQuestion();
			mfaQuestion
					.setQuestion(getResources().getStringArray(
							AppResources.ArrayIds.question_labels)[spinner]);
			// Inserting here does not touch mfa's list, because getQuestions returns a new
			// ArrayList copy.
			questions.add(0, mfaQuestion);

			MFAQuestionAdapter mfaQuestionAdapter = new MFAQuestionAdapter(
					getActivity(), questions);
			mfaQuestionAdapter.setHasEmptyFirstItem(true);
			spinQuestions[spinner].setAdapter(mfaQuestionAdapter);
		}
	}

	private void showInfoDialog() {
		// make sure the dialog is hide if it is not
		dismissInfoDialog();

		// check activity and then show dialog
		if (getActivity() != null) {
			MessageDialog dialog = new MessageDialog(
					getString(AppResources.LoginStrings.mfa_recollect_questions_title),
					getString(AppResources.LoginStrings.mfa_info_button_text));
			((AbstractActivity) getActivity()).showDialog(dialog);
		}
	}

	/**
	 * Toggles the soft keyboard, focuses the field and puts the cursor after any existing text.
	 */
	private void showKeyBoard(EditText cetText) {
		InputMethodManager inputMethodManager = ((InputMethodManager) GoDoughApp
				.getInstance().getSystemService(Context.INPUT_METHOD_SERVICE));
		inputMethodManager.toggleSoftInput(1, 0);
		cetText.requestFocus();
		cetText.setSelection(cetText.getText().length());
	}

	/**
	 * Needs the adapters and answer fields already in place. It disables every answer field, then
	 * for each chosen question selects its spinner position, re-enables the field and restores any
	 * stored answer.
	 */
	private void updateQuestionsAnswers() {

		for (int i = 0; i < tvAnswers.length; i++) {

			tvAnswers[i].setEnabled(false);

			if (questions[i] != null) {

				int spinPos = ((MFAQuestionAdapter) spinQuestions[i].getAdapter())
						.getPosition(questions[i]);
				spinQuestions[i].setSelection(spinPos);

				tvAnswers[i].setEnabled(true);
				if ((questions[i].getAnswer() != null)
						&& (questions[i].getAnswer().length() > 0)) {
					tvAnswers[i].setText(questions[i].getAnswer());
				}
			}

		}

		getContinueActionButton().setEnabled(isInputComplete());

	}

	/**
	 * Removal uses commitAllowingStateLoss so it does not throw if the activity has already saved
	 * its state.
	 */
	protected void dismissInfoDialog() {
		FragmentManager fragmentManager = getActivity()
				.getSupportFragmentManager();
		DialogFragment infoFragment = (DialogFragment) fragmentManager
				.findFragmentByTag(INFO_DIALOG);
		if (infoFragment != null) {
			fragmentManager.beginTransaction().remove(infoFragment)
					.commitAllowingStateLoss();
		}
	}

	@Override
	public ActionButton getContinueActionButton() {
		return submitButton;
	}

	/**
	 * Example with 10 questions: growth is 3, so index 0 gets [0,3), index 1 gets [3,6) and the
	 * last index takes [6,10) including the remainder. With 2 questions every index gets an empty
	 * list.
	 */
	public List<MFAQuestion> getQuestions(int index) {
		List<MFAQuestion> allQuestions = mfa.getQuestions();
		if (allQuestions != null && allQuestions.size() >= MIN_QUESTIONS) {
			// split the available questions into equal groups, the last group takes the remainder
			int growth = allQuestions.size() / NUM_OF_QUESTIONS;
			int endIndex = 0;
			if (index == NUM_OF_QUESTIONS - 1) {
				endIndex = allQuestions.size();
			} else {
				endIndex = (index + 1) * growth;
			}
			return new ArrayList<MFAQuestion>(allQuestions.subList(index
					* growth, endIndex));
		}

		return new ArrayList<MFAQuestion>();
	}

	/**
	 * Returns null when everything is filled in, otherwise labels such as "Question2" or "Answer3"
	 * for each missing spinner choice or empty answer.
	 */
	@Override
	protected ArrayList<String> getValidationString() {
		ArrayList<String> invalidInputHolder = new ArrayList<>();

		for (int i = 0; i < spinQuestions.length; i++) {

			if (spinQuestions[i].getSelectedItemPosition() == 0) {
				invalidInputHolder.add("Question"
						+ Integer.toString(i + 1));
			}
		}

		for (int i = 0; i < tvAnswers.length; i++) {
			if (tvAnswers[i].getText().toString().equals("")
					|| tvAnswers[i].getText().toString().length() == 0) {
				invalidInputHolder.add("Answer"
						+ Integer.toString(i + 1));
			}
		}

		return invalidInputHolder.size() == 0 ? null : invalidInputHolder;
	}

	/**
	 * mfa must be set before onCreateView, because setUpSpinner reaches getQuestions, which
	 * dereferences it.
	 */
	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		mfa = (MFA) getActivity().getIntent().getSerializableExtra(
				"EXTRA_MFA");
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Only null slots are filled from the model, so selections held by a retained instance are
		// not overwritten.
		setRetainInstance(true);
		super.onCreate(savedInstanceState);

		MFARecollect mfaRecollect = getMfaRecollect();

		for (int i = 0; i < NUM_OF_QUESTIONS; i++) {
			if (questions[i] == null) {
				switch (i) {
				case QUESTION_ONE:
					questions[i] = mfaRecollect.getQuestionOne();
					break;
				case QUESTION_TWO:
					questions[i] = mfaRecollect.getQuestionTwo();
					break;
				case QUESTION_THREE:
					questions[i] = mfaRecollect.getQuestionThree();
					break;
				}
			}
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		getActivity()
				.setTitle(AppResources.LoginStrings.security_title);

		ScrollView view = (ScrollView) inflater.inflate(
				AppResources.LayoutIds.mfa_recollect_questions_fragment,
				container, false);

		ImageView btnQuestionInfo = ((ImageView) view
				.findViewById(AppResources.IdIds.btn_question_info));
		btnQuestionInfo.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showInfoDialog();

			}
		});
		btnQuestionInfo.setColorFilter(ContextCompat.getColor(getContext(), AppResources.ColorIds.fiColorPrimary));

		spinQuestions[QUESTION_ONE] = (Spinner) view
				.findViewById(AppResources.IdIds.question_one_spinner);
		spinQuestions[QUESTION_TWO] = (Spinner) view
				.findViewById(AppResources.IdIds.question_two_spinner);
		spinQuestions[QUESTION_THREE] = (Spinner) view
				.findViewById(AppResources.IdIds.question_three_spinner);

		spinQuestions[QUESTION_ONE].setOnItemSelectedListener(this);
		spinQuestions[QUESTION_TWO].setOnItemSelectedListener(this);
		spinQuestions[QUESTION_THREE].setOnItemSelectedListener(this);

		// The adapters must exist before updateQuestionsAnswers runs, since it casts and queries
		// each spinner's adapter.
		setUpSpinner(QUESTION_ONE); // Question one
		setUpSpinner(QUESTION_TWO); // Question two
		setUpSpinner(QUESTION_THREE); // Question three

		tvAnswers[QUESTION_ONE] = (EditText) view
				.findViewById(AppResources.IdIds.answer_one);
		tvAnswers[QUESTION_TWO] = (EditText) view
				.findViewById(AppResources.IdIds.answer_two);
		tvAnswers[QUESTION_THREE] = (EditText) view
				.findViewById(AppResources.IdIds.answer_three);

		tvAnswers[QUESTION_ONE].addTextChangedListener(continueTw);
		tvAnswers[QUESTION_TWO].addTextChangedListener(continueTw);
		tvAnswers[QUESTION_THREE].addTextChangedListener(continueTw);

		submitButton = (ActionButton) view
				.findViewById(AppResources.IdIds.btn_submit);
		// Stays disabled until updateQuestionsAnswers sets it from isInputComplete.
		submitButton.setEnabled(false);
		submitButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				submitData();
			}
		});

		updateQuestionsAnswers();

		// Focus is moved off the answer fields onto the layout so that no field grabs focus when
		// the screen opens.
		for (EditText tv : tvAnswers) {
			tv.clearFocus();
		}

		View layout = view.findViewById(AppResources.IdIds.layout);

		layout.requestFocus();

		return view;
	}

	/**
	 * Each spinner's tag must be a string holding its index, such as "0". Only a different
	 * question object, compared by reference, is stored and has its answer cleared; reselecting
	 * the same object, as during a restore, keeps the answer.
	 */
	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
		// the spinner's tag holds its question index
		Integer questionPostion = Integer.valueOf((String) parent.getTag());
		// The placeholder at position 0 hides and disables the answer field.
		tvAnswers[questionPostion].setVisibility(position > 0 ? View.VISIBLE
				: View.GONE);
		tvAnswers[questionPostion].setEnabled(position > 0);
		MFAQuestion question = ((MFAQuestion) parent.getAdapter().getItem(
				position));
		if (position > 0 && position < parent.getAdapter().getCount()) {
			if (questions[questionPostion] != question) {
				questions[questionPostion] = question;
				resetAnswer(questionPostion);
			}
		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {

	}

	@Override
	public void onPause() {
		super.onPause();
		// Saving on pause puts typed text into the retained question objects, so it can be
		// restored when the view is rebuilt.
		saveAnswers();
	}

	protected void submitData() {
		if (validInput(submitButton)) {

			processSubmitClick();

			// When phone numbers also need recollecting, the flow passes them on and switches to
			// the phone numbers fragment; otherwise it finishes with processMFA.
			if (mfa.hasPhoneNumberRecollect()) {
				getMfaRecollect().setPhoneNumbers(mfa.getPhoneNumbers());
				((MFARecollectActivity) getActivity())
						.resetMFACollectionFragement(
								MFARecollectPhoneNumbersFragment.class
										.getSimpleName(), getMfaRecollect());
			} else {
				processMFA();
			}
		}
	}

	/**
	 * Both view methods inflate a new view on every call without reusing convertView, and show the
	 * question text of the item at that position.
	 */
	class MFAQuestionAdapter extends BaseSpinnerAdapter<MFAQuestion> {

		public MFAQuestionAdapter(Context context, List<MFAQuestion> objects) {
			super(context, objects, AppResources.LayoutIds.spinner_item_1_line_dropdown,
					AppResources.LayoutIds.spinner_item_1_line_selected);
		}

		@Override
		public View createDropDownView(int position, View convertView,
				ViewGroup parent) {
			View view = getInflater().inflate(getDropDownResId(), parent, false);
			((TextView) view.findViewById(AppResources.IdIds.text1))
					.setText(getItem(position).getQuestion());
			return view;
		}

		@Override
		public View createView(int position, View convertView, ViewGroup parent) {
			View view = getInflater().inflate(getItemResId(), parent, false);
			((TextView) view.findViewById(AppResources.IdIds.text1))
					.setText(getItem(position).getQuestion());
			return view;
		}
	}
}

/*
 * Shows the check images of one transaction, one check at a time. Each side is fetched in the
 * background the first time it is needed. onCreate reads the checks from the host activity's
 * intent and sizes the image cache. Previous and Next call show, which redraws the texts and
 * buttons and calls load for each side that is not yet cached. Each ImageCallback stores its
 * bitmap and draws it only while its check is still the current one.
 */
package com.telvatra.godough.core.accounts;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.telvatra.godough.core.AbstractActivity;
import com.telvatra.godough.core.GoDoughFragment;
import com.telvatra.godough.core.accounts.model.AccountTransaction;
import com.telvatra.godough.core.accounts.model.CheckImageData;
import com.telvatra.godough.core.format.AmountColors;
import com.telvatra.godough.core.tasks.FragmentTask;
import com.telvatra.godough.exception.GoDoughException;

import java.util.List;

/**
 * The checks of the transaction under EXTRA_TRANSACTION, one at a time, front over back, with
 * Previous and Next when there are several. The images are fetched on demand (front compact,
 * back full) and kept.
 */
public class CheckImageFragment extends GoDoughFragment {

	private static final long serialVersionUID = 1L;
	private static final int FRONT = 0;
	private static final int BACK = 1;

	/**
	 * Parallel to images: row i of images holds the FRONT and BACK bitmaps of checks.get(i), and a
	 * null cell is not loaded yet.
	 */
	private List<CheckImageData> checks;
	private Bitmap[][] images;
	/**
	 * Index of the check shown. Callbacks compare against it, and it outlives a rebuilt view, so
	 * the same check comes back.
	 */
	private int current;
	private ImageView[] imageViews;
	private TextView title;
	private TextView amount;
	private Button previous;
	private Button next;

	public CheckImageFragment() {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AccountTransaction transaction = (AccountTransaction) getActivity().getIntent()
				.getSerializableExtra(CheckImageFragmentActivity.EXTRA_TRANSACTION);
		checks = transaction.getCheckImages();
		// A transaction without checks gives zero rows, which onCreateView treats as the empty
		// case.
		images = new Bitmap[checks == null ? 0 : checks.size()][2];
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.check_image_fragment, container, false);
		imageViews = new ImageView[] { (ImageView) view.findViewById(R.id.check_image_front),
				(ImageView) view.findViewById(R.id.check_image_back) };
		title = (TextView) view.findViewById(R.id.check_image_title);
		amount = (TextView) view.findViewById(R.id.check_image_amount);
		previous = (Button) view.findViewById(R.id.btn_previous_check);
		next = (Button) view.findViewById(R.id.btn_next_check);
		previous.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				show(current - 1);
			}
		});
		next.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				show(current + 1);
			}
		});
		if (images.length > 0) {
			show(current);
		} else {
			title.setText(R.string.empty_image);
			previous.setVisibility(View.GONE);
			next.setVisibility(View.GONE);
		}
		return view;
	}

	/**
	 * Sets current before anything else so that callbacks arriving afterwards match the new check.
	 * For 3 checks at index 0, the title gets 1 and 3, Previous is disabled and Next is enabled;
	 * at index 2, Next is disabled.
	 */
	private void show(int index) {
		current = index;
		getActivity().setTitle(getString(R.string.check_image_title));
		title.setText(getString(R.string.check_image_count, index + 1, images.length));
		amount.setText(AmountColors.formatAmount(checks.get(index).getAmount()));
		previous.setVisibility(images.length > 1 ? View.VISIBLE : View.GONE);
		next.setVisibility(images.length > 1 ? View.VISIBLE : View.GONE);
		previous.setEnabled(index > 0);
		next.setEnabled(index < images.length - 1);
		for (int side = FRONT; side <= BACK; side++) {
			imageViews[side].setImageBitmap(images[index][side]);
			// A side that failed or is still pending stays null, so coming back to this check
			// tries it again.
			if (images[index][side] == null) {
				load(index, side);
			}
		}
	}

	private void load(final int index, final int side) {
		// The back loads under the front's progress dialog: a second one, added before the first
		// is in place, would stay up.
		if (side == FRONT || images[index][FRONT] != null) {
			showLoadingDialog(getString(R.string.ellipse_requesting_image));
		}
		// The retry action reruns this same load, dialog included.
		new AccountImageTask(checks.get(index).getId(), side == FRONT, new ImageCallback(this, index, side,
				new AbstractActivity.RetryAction() {
					@Override
					public void run() {
						load(index, side);
					}
				})).execute();
	}

	/**
	 * Keeps the image and shows it if its check is still the one shown.
	 */
	private class ImageCallback extends FragmentTask<Bitmap> {
		private final int index;
		private final int side;

		ImageCallback(Fragment fragment, int index, int side, AbstractActivity.RetryAction retry) {
			super(fragment, retry);
			this.index = index;
			this.side = side;
		}

		@Override
		public void onResult(Bitmap result) {
			// The fragment may have left its activity while the request ran; then nothing is
			// shown.
			if (getActivity() == null) {
				return;
			}
			dismissLoadingDialog();
			// A null image is reported and not cached.
			if (result == null) {
				((AbstractActivity) getActivity()).showDialog(getString(R.string.dg_error_title), getString(R.string.empty_image));
				return;
			}
			images[index][side] = result;
			if (index == current) {
				imageViews[side].setImageBitmap(result);
			}
		}

		@Override
		public boolean onError(GoDoughException error) {
			if (getActivity() == null) {
				return true;
			}
			dismissLoadingDialog();
			// The error dialog shows only when the base FragmentTask handling returns false; every
			// branch returns true, marking the error as handled here.
			if (!super.onError(error)) {
				((AbstractActivity) getActivity()).showDialog(getString(R.string.dg_error_title), error.getMessage());
			}
			return true;
		}

		/**
		 * Progress values are ignored.
		 */
		@Override
		public void onProgress(Integer value) {
		}
	}
}

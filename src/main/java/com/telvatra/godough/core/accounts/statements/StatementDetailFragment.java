/*
 * Shows one statement's name, date, size and file type, and lets the user open or share its PDF.
 * onCreateView reads the StatementDetailHeader from the host activity's intent, binds the views,
 * draws what the header alone gives, then starts loader 1. That loader fetches the detail and runs
 * the download step. When it completes, the detail is stored and updateUI redraws the size and the
 * PDF-or-message sections. The instance is retained, so a loaded detail survives configuration
 * changes and later initLoaders calls skip reloading.
 */
package com.telvatra.godough.core.accounts.statements;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.content.FileProvider;
import android.support.v4.content.Loader;
import android.support.v4.view.MenuItemCompat;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telvatra.godough.core.AbstractActivity;
import com.telvatra.godough.core.GoDoughApp;
import com.telvatra.godough.core.GoDoughFragment;
import com.telvatra.godough.core.accounts.AccountResources;
import com.telvatra.godough.core.accounts.statements.model.StatementDetail;
import com.telvatra.godough.core.accounts.statements.model.StatementDetailHeader;
import com.telvatra.godough.core.format.DateFormatter;
import com.telvatra.godough.core.format.DialogBuilder;
import com.telvatra.godough.core.fragments.dialogs.FullScreenMessageFragmentActivity;
import com.telvatra.godough.core.tasks.GoDoughLoaderCallback;
import com.telvatra.godough.exception.GoDoughException;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class StatementDetailFragment extends GoDoughFragment {
    /**
     * Key of the intent extra holding the StatementDetailHeader; StatementFragment uses this
     * constant when it launches the detail activity.
     */
    public static final String EXTRA_STATEMENT_DETAIL = "EXTRA_STATEMENT_DETAIL";
    /**
     * Null until the loader delivers. While it is null, initLoaders starts a load and updateUI
     * leaves the size and PDF sections alone.
     */
    private StatementDetail statementDetail;
    private TextView statementName;
    private TextView statementDate;
    private TextView statementSize;
    private TextView statementFileType;
    /**
     * Supplies the name, date, statement id, file name and date-hidden flag. Its file name also
     * locates the PDF inside TEMP_STATEMENT_DIRECTORY.
     */
    private StatementDetailHeader statementDetailHeader;
    private TextView statementReady;
    private TextView noPdfMessage;
    private View pdfInfoSection;
    private View dateSection;

    /**
     * Starts loader 1 only when no detail is held yet. It re-reads the header from the intent so
     * the retry path has it as well.
     */
    private void initLoaders() {
        if (getActivity() == null) {
            return;
        }
        statementDetailHeader = (StatementDetailHeader) getActivity().getIntent().getSerializableExtra(EXTRA_STATEMENT_DETAIL);
        if (statementDetail == null && getActivity() != null) {
            showLoadingDialog();
            // The retry posts to the current thread's looper and destroys loader 1 before calling
            // initLoaders again. Without the destroy, initLoader would hand back the existing
            // loader instead of creating a new StatementDetailLoader. The activity check covers a
            // fragment detached by the time the post runs.
            AbstractActivity.RetryAction retry = new AbstractActivity.RetryAction() {
                @Override
                public void run() {
                    Handler handler = new Handler();
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (getActivity() != null) {
                                getActivity().getSupportLoaderManager().destroyLoader(1);
                            }
                            initLoaders();
                        }
                    });

                }
            };
            GoDoughLoaderCallback callbacks = new GoDoughLoaderCallback(this, retry) {
                @Override
                public Loader<StatementDetail> onCreateLoader(int id, Bundle args) {
                    // The loader is given the header so it can request this statement's id and
                    // write its file.
                    return new StatementDetailLoader(getActivity(), statementDetailHeader);
                }

                public void onDetailLoaded(Loader<StatementDetail> loader, StatementDetail result) {
                    // The detail is stored before updateUI runs, because updateUI reads the field
                    // rather than the argument.
                    statementDetail = result;
                    dismissLoadingDialog();
                    updateUI();
                }

                @Override
                public void onLoadComplete(Loader loader, Object result) {
                    onDetailLoaded(loader, (StatementDetail) result);
                }

                @Override
                public void onLoadError(Loader loader, GoDoughException error) {
                    onLoadErrorHandled(loader, error);
                    handleGeneralError(error);
                }

                @Override
                public void onLoaderReset(Loader loader) {

                }


                // On error the loading dialog is closed. statementDetail stays null, so a later
                // initLoaders call loads again.
                @Override
                public void onLoadErrorHandled(Loader loader, GoDoughException error) {
                    dismissLoadingDialog();

                }
            };
            // Id 1 is scoped to this activity's loader manager. If a loader with that id already
            // exists, its callbacks are replaced and any result it already holds is delivered.
            getActivity().getSupportLoaderManager().initLoader(1, null, callbacks);
        }
    }

    private void noPDFReader() {
        List<DialogBuilder.DialogButton> buttons = new ArrayList<DialogBuilder.DialogButton>();
        buttons.add(new DialogBuilder.DialogButton(Dialog.BUTTON_POSITIVE, getString(AccountResources.string.statements_yes)));
        buttons.add(new DialogBuilder.DialogButton(Dialog.BUTTON_NEGATIVE, getString(AccountResources.string.statements_no)));

        DialogBuilder.MessageDialog dialog = new DialogBuilder.MessageDialog(getString(AccountResources.string.statements_no_pdf_viewer), buttons);

        dialog.setButtonListener(new DialogBuilder.DialogButtonListener() {
            @Override
            public void onDialogButtonClicked(DialogBuilder.DialogButton button) {
                if (button.getId() == Dialog.BUTTON_POSITIVE) {
                    getActivity().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=pdf&c=apps")));
                }
            }
        });
        // The host must be an AbstractActivity for this cast and for showDialog.
        AbstractActivity activity = (AbstractActivity) getActivity();

        activity.showDialog(dialog);
    }

    /**
     * Single-button notice shown by sharePDF when no installed app accepts the share intent.
     */
    private void noSendSupport() {
        List<DialogBuilder.DialogButton> buttons = new ArrayList<DialogBuilder.DialogButton>();
        buttons.add(new DialogBuilder.DialogButton(Dialog.BUTTON_POSITIVE, getString(AccountResources.string.btn_ok)));

        DialogBuilder.MessageDialog dialog = new DialogBuilder.MessageDialog(getString(AccountResources.string.statements_no_send), buttons);

        AbstractActivity activity = (AbstractActivity) getActivity();

        activity.showDialog(dialog);
    }

    /**
     * Builds a SEND intent that always carries the subject. The PDF type, file name text, content
     * URI and read grant are added only when a detail with PDF data is loaded and the fragment is
     * attached. Otherwise the intent carries the subject alone.
     */
    private void sharePDF() {
        Intent intent = new Intent();
        intent.setAction("android.intent.action.SEND");
        intent.putExtra(Intent.EXTRA_SUBJECT, getString(AccountResources.string.statements_subject));
        Activity activity = getActivity();
        if (statementDetail != null && statementDetail.getPdfData() != null && activity != null) {
            // Rebuilds the same path viewExternalPDF uses, so sharing and viewing refer to one
            // file.
            File sharedFile = new File(StatementDetail.TEMP_STATEMENT_DIRECTORY, statementDetailHeader.getFileName());
            intent.setType("application/pdf");
            intent.putExtra(Intent.EXTRA_TEXT, sharedFile.getName());
            //Get the uri from the generated file using FileProvider
            Uri sharedFileUri = FileProvider.getUriForFile(getContext(), activity.getPackageName() + ".fileprovider", sharedFile);
            intent.putExtra(Intent.EXTRA_STREAM, sharedFileUri);

            //Grant read permission to the receiving app
            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }

        // Asking the package manager for a handler before starting the intent avoids launching an
        // intent nothing can receive. With no handler, the no-send dialog is shown instead.
        if (intent.resolveActivity(getActivity().getPackageManager()) != null) {
            getActivity().startActivity(intent);
        } else {
            noSendSupport();
        }
    }

    /**
     * Called from onCreateView before any load and again from the load callback, so it must work
     * with a null detail. The header must be non-null with a name and date, since both are read
     * unconditionally.
     */
    private void updateUI() {
        statementName.setText(statementDetailHeader.getName().trim());
        String statementDateStr = DateFormatter.format(getActivity(), statementDetailHeader.getDate().getTimeInMillis());
        statementDate.setText(statementDateStr);


        // Once a detail exists, the PDF info section and the no-PDF message are mutually
        // exclusive. With PDF data, the info section is shown with size and type and the message
        // is hidden; without it, the opposite.
        if (statementDetail != null) {
            if (statementDetail.getPdfData() != null) {
                statementSize.setText(statementDetail.getSize());
                statementFileType.setText(getString(AccountResources.string.statements_pdf));
            }

            pdfInfoSection.setVisibility((statementDetail.getPdfData() != null) ? View.VISIBLE : View.GONE);
            noPdfMessage.setVisibility((statementDetail.getPdfData() == null) ? View.VISIBLE : View.GONE) ;
        }
    }

    /**
     * Opens the downloaded PDF through a FileProvider content URI with a read grant, so the viewer
     * can read the file without a raw file path. The authority built from the package name must
     * match the app's declared provider, or getUriForFile throws.
     */
    private void viewExternalPDF() {
        File pdfFile = new File(StatementDetail.TEMP_STATEMENT_DIRECTORY, statementDetailHeader.getFileName());
        Intent intent = new Intent(Intent.ACTION_VIEW);
        Uri fileUri = FileProvider.getUriForFile(getContext(), getActivity().getPackageName() + ".fileprovider",pdfFile);
        intent.setDataAndType(fileUri, "application/pdf");
        intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        if (intent.resolveActivity(getActivity().getPackageManager()) != null) {
            getActivity().startActivity(intent);
        } else {
            noPDFReader();
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        getActivity().setTitle(getString(AccountResources.string.statement_details));
        // A retained fragment that already holds a detail will not load again, so no load callback
        // will close the dialog; it is dismissed here instead.
        if (statementDetail != null) {
            dismissLoadingDialog();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Retaining the instance keeps statementDetail across configuration changes, which is what
        // lets initLoaders skip the reload.
        setRetainInstance(true);
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(final Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(AccountResources.menu.statements, menu);

        final MenuItem tutorialItem = menu.findItem(AccountResources.id.menu_info);
        // The info item gets a custom action view. Taps on such a view do not reach
        // onOptionsItemSelected by themselves, so the listener below forwards them.
        tutorialItem.setActionView(AccountResources.layout.info_icon);

        RelativeLayout tutorialQuestion = (RelativeLayout) MenuItemCompat.getActionView(tutorialItem);

        tutorialQuestion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onOptionsItemSelected(tutorialItem);
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {


        // The header is read before anything else because both the date-section check and updateUI
        // dereference it.
        statementDetailHeader = (StatementDetailHeader) getActivity().getIntent().getSerializableExtra(EXTRA_STATEMENT_DETAIL);
        View baseLayout = inflater.inflate(AccountResources.layout.statement_detail_fragment, container, false);
        statementName = (TextView) baseLayout.findViewById(AccountResources.id.statement_name_tv);
        statementDate = (TextView) baseLayout.findViewById(AccountResources.id.statement_date_tv);
        statementSize = (TextView) baseLayout.findViewById(AccountResources.id.statement_size_tv);
        statementFileType = (TextView) baseLayout.findViewById(AccountResources.id.statement_file_type_tv);
        Button shareBtn = (Button) baseLayout.findViewById(AccountResources.id.pdf_share_button);
        shareBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sharePDF();
            }
        });

        Button viewBtn = (Button) baseLayout.findViewById(AccountResources.id.pdf_view_button);
        viewBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                viewExternalPDF();
            }
        });

        noPdfMessage = (TextView) baseLayout.findViewById(AccountResources.id.no_pdf_message_tv);
        pdfInfoSection = baseLayout.findViewById(AccountResources.id.pdf_info_section);
        // Hidden until a loaded detail reports PDF data.
        pdfInfoSection.setVisibility(View.GONE);

        dateSection = baseLayout.findViewById(AccountResources.id.statement_date_section);
        // StatementFragment sets this flag for statements that come from a group holding several
        // statements.
        if(statementDetailHeader.isDateHidden()) {
            dateSection.setVisibility(View.GONE);
        }

        // Draws the header fields at once. On a retained fragment that already has a detail, it
        // restores the full state before initLoaders returns without loading.
        updateUI();

        initLoaders();
        return baseLayout;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Opens the full-screen tip, titled with the current session account's name.
        if (item.getItemId() == AccountResources.id.menu_info) {
            Intent i = new Intent(getContext(), FullScreenMessageFragmentActivity.class);
            i.putExtra(FullScreenMessageFragmentActivity.EXTRA_TITLE, getString(AccountResources.string.statement_viewing_tip, GoDoughApp.getUserSettings().getSession().getCurrentAccount().getName()));
            i.putExtra(FullScreenMessageFragmentActivity.EXTRA_MESSAGE, getString(AccountResources.string.statements_info_text));
            getActivity().startActivity(i);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}

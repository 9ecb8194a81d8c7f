/*
 * Saves one statement's decoded PDF as a file in the app cache and records the folder in the
 * shared static StatementDetail.TEMP_STATEMENT_DIRECTORY.
 */
package com.telvatra.godough.core.accounts.statements;

import android.content.Context;

import com.telvatra.godough.core.accounts.statements.model.StatementDetail;
import com.telvatra.godough.core.accounts.statements.model.StatementDetailHeader;
import com.telvatra.godough.exception.ServiceException;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Writes a statement's PDF to {@link StatementDetail#TEMP_STATEMENT_DIRECTORY}, under the
 * header's file name, where the detail screen opens and shares it from.
 */
public class StatementDownloader {

	private final StatementDetail detail;
	private final Context context;
	private final StatementDetailHeader header;

	public StatementDownloader(StatementDetail detail, Context context, StatementDetailHeader header) {
		this.detail = detail;
		this.context = context;
		this.header = header;
	}

	/**
	 * Does nothing for a statement without a PDF.
	 */
	public void download() throws ServiceException {
		File directory = new File(context.getCacheDir(), StatementDetail.DIRECTORY_NAME);
		// The folder is recorded before the PDF check, so even a call that writes nothing leaves
		// TEMP_STATEMENT_DIRECTORY set.
		StatementDetail.TEMP_STATEMENT_DIRECTORY = directory;
		if (detail == null || detail.getPdfData() == null) {
			return;
		}
		// mkdirs is tried only when the folder is missing; failing to create it raises a
		// ServiceException.
		if (!directory.isDirectory() && !directory.mkdirs()) {
			throw new ServiceException("Cannot create " + directory);
		}
		try {
			// A file of the same name is overwritten. The finally closes the stream even when the
			// write fails, and any IOException leaves as a ServiceException.
			FileOutputStream out = new FileOutputStream(new File(directory, header.getFileName()));
			try {
				out.write(detail.getPdfBytes());
			} finally {
				out.close();
			}
		} catch (IOException e) {
			throw new ServiceException("Failed to save the statement", e);
		}
	}
}

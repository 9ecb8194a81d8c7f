package com.telvatra.godough.core.accounts.statements.model;

import android.util.Base64;

import com.telvatra.godough.annotations.TypeAnnotation;
import com.telvatra.godough.core.model.GoDoughType;

import java.io.File;
import java.util.Locale;

/**
 * A statement's document: the PDF, Base64-encoded as the server sends it.
 */
@TypeAnnotation
public class StatementDetail implements GoDoughType {
	private static final long serialVersionUID = 1L;

	/**
	 * The folder of the app's cache that the downloaded PDFs go to; the FileProvider's paths
	 * (res/xml/statement_paths.xml) cover it.
	 */
	public static final String DIRECTORY_NAME = "statements";

	/**
	 * Where StatementDownloader writes the PDFs: {@link #DIRECTORY_NAME} in the cache of the app
	 * that runs it, set by each download.
	 */
	public static File TEMP_STATEMENT_DIRECTORY;

	private String pdfData;

	public StatementDetail() {
	}

	public String getPdfData() {
		return pdfData;
	}

	public void setPdfData(String pdfData) {
		this.pdfData = pdfData;
	}

	/**
	 * The decoded PDF; empty without one.
	 */
	public byte[] getPdfBytes() {
		return pdfData == null ? new byte[0] : Base64.decode(pdfData, Base64.DEFAULT);
	}

	/**
	 * The PDF's size for display, e.g. "512 B" or "12.4 KB"; null without one.
	 */
	public String getSize() {
		if (pdfData == null) {
			return null;
		}
		long bytes = getPdfBytes().length;
		if (bytes < 1024) {
			return bytes + " B";
		}
		if (bytes < 1024 * 1024) {
			return String.format(Locale.US, "%.1f KB", bytes / 1024.0);
		}
		return String.format(Locale.US, "%.1f MB", bytes / (1024.0 * 1024.0));
	}
}

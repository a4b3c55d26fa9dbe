// Stand-in for AndroidPdfViewer (com.github.barteksc.pdfviewer, not served by any registry): page change callback, page 0-based.
package com.github.barteksc.pdfviewer.listener;

public interface OnPageChangeListener {
	void onPageChanged(int page, int pageCount);
}

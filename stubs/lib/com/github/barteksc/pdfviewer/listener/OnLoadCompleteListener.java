// Stand-in for AndroidPdfViewer (com.github.barteksc.pdfviewer, not served by any registry): load callback.
package com.github.barteksc.pdfviewer.listener;

public interface OnLoadCompleteListener {
	void loadComplete(int nbPages);
}

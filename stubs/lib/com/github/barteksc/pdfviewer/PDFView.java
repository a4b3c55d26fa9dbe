// Stand-in for AndroidPdfViewer's PDFView (com.github.barteksc.pdfviewer, not served by any registry): counts the file's pages, draws none.
package com.github.barteksc.pdfviewer;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.github.barteksc.pdfviewer.listener.OnDrawListener;
import com.github.barteksc.pdfviewer.listener.OnLoadCompleteListener;
import com.github.barteksc.pdfviewer.listener.OnPageChangeListener;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PDFView extends View {
	private static final Pattern PAGE = Pattern.compile("/Type\\s*/Page(?![A-Za-z])");
	private static final Pattern COUNT = Pattern.compile("/Count\\s+(\\d+)");

	public PDFView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public Configurator fromFile(File file) {
		return new Configurator(file);
	}

	/**
	 * Page objects in the file; when none are plain to read (object streams), the largest /Count, that of the root Pages.
	 */
	private static int countPages(File file) throws IOException {
		byte[] bytes = new byte[(int) file.length()];
		FileInputStream in = new FileInputStream(file);
		try {
			int read = 0;
			while (read < bytes.length) {
				int n = in.read(bytes, read, bytes.length - read);
				if (n < 0) {
					break;
				}
				read += n;
			}
		} finally {
			in.close();
		}
		String text = new String(bytes, "ISO-8859-1");
		int pages = 0;
		Matcher matcher = PAGE.matcher(text);
		while (matcher.find()) {
			pages++;
		}
		if (pages == 0) {
			matcher = COUNT.matcher(text);
			while (matcher.find()) {
				pages = Math.max(pages, Integer.parseInt(matcher.group(1)));
			}
		}
		return pages;
	}

	public class Configurator {
		private File file;
		private int defaultPage;
		private OnPageChangeListener onPageChangeListener;
		private OnLoadCompleteListener onLoadCompleteListener;

		private Configurator(File file) {
			this.file = file;
		}

		public Configurator defaultPage(int defaultPage) {
			this.defaultPage = defaultPage;
			return this;
		}

		public Configurator onPageChange(OnPageChangeListener onPageChangeListener) {
			this.onPageChangeListener = onPageChangeListener;
			return this;
		}

		public Configurator onLoad(OnLoadCompleteListener onLoadCompleteListener) {
			this.onLoadCompleteListener = onLoadCompleteListener;
			return this;
		}

		/**
		 * The draw listener, swipe flag and spacing are dropped here, while the library keeps and
		 * uses them. No page is drawn, so onLayerDrawn is never called.
		 */
		public Configurator onDraw(OnDrawListener onDrawListener) {
			return this;
		}

		public Configurator enableSwipe(boolean enableSwipe) {
			return this;
		}

		public Configurator spacing(int spacing) {
			return this;
		}

		/**
		 * A missing, unreadable or pageless file leaves the view blank and calls nothing.
		 */
		public void load() {
			// The listeners fire at once on the calling thread, whereas the library decodes the
			// file in the background and reports later.
			int pageCount;
			try {
				pageCount = countPages(file);
			} catch (IOException e) {
				return;
			}
			if (pageCount == 0) {
				return;
			}
			if (onLoadCompleteListener != null) {
				onLoadCompleteListener.loadComplete(pageCount);
			}
			if (onPageChangeListener != null) {
				onPageChangeListener.onPageChanged(defaultPage, pageCount);
			}
		}
	}
}

// Stand-in for PdfiumCore of the pdfium-android library (com.github.mhiew:pdfium-android), whose
// renderer is a native library (libjniPdfium) that can't load under Robolectric: a renderer is a host
// here. Same name and the members the app and the PDF viewer (android-pdf-viewer) call; compiled with
// the app, it comes before the library's class. The page count is read from the file (its page
// objects), every page has the file's first MediaBox size (US Letter without one) and is drawn blank;
// no document information, outline or links.
package com.shockwave.pdfium;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.ParcelFileDescriptor;
import com.shockwave.pdfium.util.Size;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PdfiumCore {

  private static final Pattern PAGE = Pattern.compile("/Type\\s*/Page(?![A-Za-z])");
  private static final Pattern COUNT = Pattern.compile("/Count\\s+(\\d+)");
  private static final Pattern MEDIA_BOX =
      Pattern.compile("/MediaBox\\s*\\[\\s*([-\\d.]+)\\s+([-\\d.]+)\\s+([-\\d.]+)\\s+([-\\d.]+)");

  /** Open documents by handle: page count, page width and height in points. */
  private static final Map<Long, int[]> documents = new ConcurrentHashMap<>();
  private static long lastHandle;

  private final int dpi;

  public PdfiumCore(Context context) {
    dpi = context.getResources().getDisplayMetrics().densityDpi;
  }

  public PdfDocument newDocument(ParcelFileDescriptor fd, String password) throws IOException {
    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    FileInputStream in = new FileInputStream(fd.getFileDescriptor());
    byte[] buffer = new byte[8192];
    for (int n; (n = in.read(buffer)) > 0; ) bytes.write(buffer, 0, n);
    PdfDocument document = newDocument(bytes.toByteArray(), password);
    document.parcelFileDescriptor = fd;
    return document;
  }

  public PdfDocument newDocument(byte[] data, String password) throws IOException {
    String text = new String(data, StandardCharsets.ISO_8859_1);
    if (!text.startsWith("%PDF-")) throw new IOException("File is not a PDF");
    int pages = 0;
    for (Matcher page = PAGE.matcher(text); page.find(); ) pages++;
    for (Matcher count = COUNT.matcher(text); pages == 0 && count.find(); ) pages = Integer.parseInt(count.group(1));
    int width = 612;
    int height = 792;
    Matcher box = MEDIA_BOX.matcher(text);
    if (box.find()) {
      width = Math.round(Float.parseFloat(box.group(3)) - Float.parseFloat(box.group(1)));
      height = Math.round(Float.parseFloat(box.group(4)) - Float.parseFloat(box.group(2)));
    }
    PdfDocument document = new PdfDocument();
    synchronized (documents) {
      document.mNativeDocPtr = ++lastHandle;
    }
    documents.put(document.mNativeDocPtr, new int[] {Math.max(pages, 1), width, height});
    return document;
  }

  public int getPageCount(PdfDocument doc) {
    return documents.get(doc.mNativeDocPtr)[0];
  }

  public long openPage(PdfDocument doc, int pageIndex) {
    long page = doc.mNativeDocPtr * 100000 + pageIndex;
    doc.mNativePagesPtr.put(pageIndex, page);
    return page;
  }

  public int getPageWidthPoint(PdfDocument doc, int index) {
    return documents.get(doc.mNativeDocPtr)[1];
  }

  public int getPageHeightPoint(PdfDocument doc, int index) {
    return documents.get(doc.mNativeDocPtr)[2];
  }

  /** In pixels at the screen's density, as the native renderer gives it. */
  public Size getPageSize(PdfDocument doc, int index) {
    return new Size(getPageWidthPoint(doc, index) * dpi / 72, getPageHeightPoint(doc, index) * dpi / 72);
  }

  /** A blank page: the asked area of the bitmap is painted white. */
  public void renderPageBitmap(PdfDocument doc, Bitmap bitmap, int pageIndex, int startX, int startY,
                               int drawSizeX, int drawSizeY, boolean renderAnnot) {
    Paint white = new Paint();
    white.setColor(Color.WHITE);
    new Canvas(bitmap).drawRect(startX, startY, startX + drawSizeX, startY + drawSizeY, white);
  }

  public void closeDocument(PdfDocument doc) {
    doc.mNativePagesPtr.clear();
    documents.remove(doc.mNativeDocPtr);
    try {
      if (doc.parcelFileDescriptor != null) doc.parcelFileDescriptor.close();
    } catch (IOException ignored) {
      // closed already
    }
    doc.parcelFileDescriptor = null;
  }

  public PdfDocument.Meta getDocumentMeta(PdfDocument doc) {
    PdfDocument.Meta meta = new PdfDocument.Meta();
    meta.title = meta.author = meta.subject = meta.keywords = "";
    meta.creator = meta.producer = meta.creationDate = meta.modDate = "";
    return meta;
  }

  public List<PdfDocument.Bookmark> getTableOfContents(PdfDocument doc) {
    return new ArrayList<>();
  }

  public List<PdfDocument.Link> getPageLinks(PdfDocument doc, int pageIndex) {
    return new ArrayList<>();
  }
}

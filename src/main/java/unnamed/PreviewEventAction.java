/*
 * Applies a download event to the preview screen; owner is a PreviewPresenter.Callback whose
 * presenter supplies the view, and event holds the data. caseId 0 and 1 read a
 * ProgressPercentEvent to set the progress maximum or to show the current progress with a text.
 * caseId 2 reads a DownloadedFileForPreviewEvent to hide progress and placeholder and open the
 * viewer. event must be of the type its case casts to, or the cast fails.
 */
package unnamed;

import android.net.Uri;

import app.viewer.preview.PreviewPresenter;
import app.viewer.preview.PreviewView;
import cloud.elnovik.treasure.App;
import cloud.elnovik.treasure.R;
import cloud.elnovik.treasure.domain.model.load.events.DownloadedFileForPreviewEvent;
import cloud.elnovik.treasure.domain.model.load.events.ProgressPercentEvent;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class PreviewEventAction extends Lambda<Unit> implements Function1<Object, Unit> {
   public final int caseId;
   public final Object owner;
   public final Object event;

   public PreviewEventAction(int caseId, Object owner, Object event) {
      super(1);
      this.caseId = caseId;
      this.owner = owner;
      this.event = event;
   }

   @Override
   public final Unit invoke(Object it) {
      PreviewView view;
      switch(this.caseId) {
      case 0:
         Intrinsics.checkNotNullParameter((PreviewView)it, "it");
         view = (PreviewView)((PreviewPresenter.Callback)this.owner).getPresenter().getView();
         if(view != null) {
            view.setMaxProgress(((ProgressPercentEvent)this.event).getMaxValue());
         }
         return Unit.INSTANCE;
      case 1:
         Intrinsics.checkNotNullParameter((PreviewView)it, "it");
         view = (PreviewView)((PreviewPresenter.Callback)this.owner).getPresenter().getView();
         if(view != null) {
            // The viewer_progress string is formatted with the current and maximum values in that
            // order, so a current value of 30 and a maximum of 100 fill it with 30 and 100; the
            // current value is also passed on its own.
            int curValue = ((ProgressPercentEvent)this.event).getCurValue();
            String progressText = App.Companion.getInstance().getString(R.string.viewer_progress,
                    Integer.valueOf(((ProgressPercentEvent)this.event).getCurValue()),
                    Integer.valueOf(((ProgressPercentEvent)this.event).getMaxValue()));
            // If getString returns null, this check throws with the given expression text as its
            // message.
            Intrinsics.checkNotNullExpressionValue(progressText, "App.instance.getString(\n\u2026                        )");
            view.showProgress(curValue, progressText);
         }
         return Unit.INSTANCE;
      case 2:
         Intrinsics.checkNotNullParameter((PreviewView)it, "it");
         view = (PreviewView)((PreviewPresenter.Callback)this.owner).getPresenter().getView();
         if(view != null) {
            view.hideProgress();
         }

         // The view is fetched again before each of the three steps, so each step is skipped on
         // its own if no view is attached.
         PreviewView placeholderView = (PreviewView)((PreviewPresenter.Callback)this.owner).getPresenter().getView();
         if(placeholderView != null) {
            placeholderView.hidePlaceholder();
         }

         PreviewView viewerView = (PreviewView)((PreviewPresenter.Callback)this.owner).getPresenter().getView();
         if(viewerView != null) {
            Uri uri = ((DownloadedFileForPreviewEvent)this.event).getUri();
            String mimeType = ((DownloadedFileForPreviewEvent)this.event).getMimeType();
            viewerView.openViewer(uri, mimeType == null ? "*/*" : mimeType);
         }
         return Unit.INSTANCE;
      default:
         throw null;
      }
   }
}

/*
 * Runs one HTTP download inside a dialog and reports its progress until it finishes or fails. The
 * caller's DownloadArguments supply the URL, the expected size, the target file and a callback.
 * The first time the content view is built, the dialog creates a downloader, queues one task and
 * attaches a listener bound to that view's progress bar and status texts. On success the callback
 * gets the file and the dialog closes. On failure the dialog closes and an error dialog appears,
 * whose retry action opens a new download dialog with the same arguments.
 */
package com.torvibex.dictionary;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.duden.container.R;
import com.torvibex.component.http_downloader.DownloadInfo;
import com.torvibex.component.http_downloader.DownloadListener;
import com.torvibex.component.http_downloader.DownloadTask;
import com.torvibex.component.http_downloader.HttpDownloader;
import com.torvibex.container.dialogs.CommonDialogFragment;
import com.torvibex.container.dialogs.DialogHelper;
import com.torvibex.container.dialogs.DialogType;
import com.torvibex.container.util.SpannableHelper;
import com.slovoed.branding.Branding;

import java.io.File;

public class DownloadUtilsDialog extends CommonDialogFragment {
  private HttpDownloader downloader;
  private DownloadTask   downloadRequest;

  /**
   * Filled in through its setters before the dialog is shown; the fragment reads the private
   * fields directly as the outer class.
   */
  public static class DownloadArguments extends DialogArgs {

    private String                  url;
    private long                    size;
    private File                    file;
    private DownloadHelper.Callback listener;

    public void setSize( long size ) {
      this.size = size;
    }

    public void setListener( DownloadHelper.Callback listener ) {
      this.listener = listener;
    }

    public void setFile( File file ) {
      this.file = file;
    }

    public void setUrl( String url ) {
      this.url = url;
    }
  }

  /**
   * Keeps the task in downloadRequest so that onCancel can cancel the same object that was passed
   * to addTask.
   */
  private DownloadTask createDownloadRequest() {
    downloadRequest = new DownloadTask();
    downloadRequest.url = getDownloadArguments().url;
    // The target File is split into its parent directory and file name, which is how the task
    // describes where to write.
    downloadRequest.directory = getDownloadArguments().file.getParentFile();
    downloadRequest.fileName = getDownloadArguments().file.getName();
    downloadRequest.size = getDownloadArguments().size;
    // A file already present at the target path is replaced rather than kept.
    downloadRequest.overwriteExisting = true;
    downloadRequest.showNotification = false;
    return downloadRequest;
  }

  /**
   * Casts the inherited args, so the dialog must be given a DownloadArguments instance.
   */
  private DownloadArguments getDownloadArguments() {
    return (DownloadArguments) args;
  }

  private DownloadListener createDownloadListener( View parent ) {
    final ProgressBar progressBar = (ProgressBar) parent.findViewById( R.id.progress_bar );
    final TextView statusLeft = (TextView) parent.findViewById( R.id.status_left );
    final TextView statusRight = (TextView) parent.findViewById( R.id.status_right );

    return new DownloadListener() {
      // Starts the same download again from the error dialog.
      private Runnable retryAction() {
        // The activity is taken once, when an error is handled, and the Runnable reuses that
        // reference instead of calling getActivity later.
        final android.app.Activity activity = getActivity();
        return new Runnable() {
          @Override
          public void run() {
            DownloadHelper.showDownloadDialog( activity, getDownloadArguments().url, getDownloadArguments().size,
                                               getDownloadArguments().file, getDownloadArguments().listener );
          }
        };
      }

      @Override
      public void onUpdate( DownloadInfo info, DownloadListener.Event event ) {
        String error = null;
        // The UI follows info.state; the event argument is not read.
        switch ( info.state ) {
          case CONNECTING:
            statusLeft.setText( Branding.getInstance().getDownloadStatusText( getActivity() ) );
            progressBar.setIndeterminate( true );
            statusRight.setVisibility( View.INVISIBLE );
            break;

          case DOWNLOADING:
            if ( DownloadInfo.isSizeKnown( info ) ) {
              // The division is done in double to avoid integer division; 512 of 2048 bytes gives
              // 0.25 * 100 = 25, shown as "25%".
              int progress = (int) ( ( (double) info.downloadedBytes / info.task.size ) * 100.0d );
              statusLeft.setText( getActivity().getString( R.string.download_size_of,
                                                 SpannableHelper.formatSize( info.downloadedBytes ),
                                                 SpannableHelper.formatSize( info.task.size ) ) );
              statusRight.setText( progress + "%" );
              statusRight.setVisibility( View.VISIBLE );
              progressBar.setIndeterminate( false );
              progressBar.setProgress( progress );
            } else {
              statusLeft.setText( Branding.getInstance().getDownloadStatusText( getActivity() ) );
              progressBar.setIndeterminate( true );
              statusRight.setVisibility( View.INVISIBLE );
            }
            break;
          // PAUSED and CANCELED change nothing on screen and set no error.
          case PAUSED:
            break;
          case CANCELED:
            break;
          case SUCCESSFULL:
            // The listener argument must be set, since it is called here without a null check.
            getDownloadArguments().listener.onDownloaded( getDownloadArguments().file );
            dismiss();
            break;
          case NETWORK_UNAVAILABLE:
          case HTTP_DATA_ERROR:
            error = getActivity().getString( R.string.cant_download_base_check_network );
            break;
          case HTTP_CODE_500_INTERNAL_ERROR:
          case HTTP_CODE_503_UNAVAILABLE:
          case HTTP_CODE_from_300_to_400_UNHANDLED_REDIRECT:
          case HTTP_CODE_from_400_to_600_UNHANDLED_HTTP_OR_SERVER:
          case HTTP_CODE_all_UNHANDLED_OTHER:
          case HTTP_CANNOT_RESUME:
          case TOO_MANY_REDIRECTS:
            error = getActivity().getString( R.string.cant_download_base_try_later );
            break;
          case FILE_ERROR:
            error = getActivity().getString( R.string.cant_download_base_fs_error );
            break;
          case STORAGE_INSUFFICIENT_SPACE:
            error = getActivity().getString( R.string.cant_download_base_ext_storage_insufficient_space );
            break;
          case UNKNOWN_ERROR:
            error = getActivity().getString( R.string.cant_download_base );
            break;
          // Any state not listed above throws, so a new state needs its own case here.
          default:
            throw new IllegalArgumentException();
        }
        // Only the error cases set error. The progress dialog is dismissed first, and the error
        // dialog then takes its place, offering a try-again button.
        if ( error != null ) {
          dismiss();
          DialogHelper.showErrorDialog( getActivity(), true, getActivity().getString( R.string.shdd_error ), error,
                                        getActivity().getString( R.string.try_again ), DialogType.DOWNLOAD_UTILS_DIALOG_ERROR_TAG,
                                        retryAction() );
        }
      }
    };
  }

  @Override
  protected View onCreateContent( LayoutInflater inflater, ViewGroup container,
                                  Bundle savedInstanceState ) {

    View root = LayoutInflater.from( getActivity() ).inflate( R.layout.mpenreader_download, null );

    // The download is started only once per fragment instance. A later call to this method
    // inflates a new view but keeps the existing downloader and does not queue the task again.
    if ( downloader == null ) {
      downloader = new HttpDownloader( getActivity(), null );
      downloader.addTask( createDownloadRequest() );
      downloader.setListener( createDownloadListener( root ) );
    }

    return root;
  }

  @Override
  public void onCancel( DialogInterface dialog ) {
    // Cancelling the dialog stops the queued task before the default cancel handling runs, so no
    // callback or error dialog should follow.
    downloader.cancelTask( downloadRequest );
    super.onCancel( dialog );
  }
}

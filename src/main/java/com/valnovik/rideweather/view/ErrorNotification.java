/*
 * Shows an alert dialog for a Throwable, with a title and buttons chosen from the handlers set on
 * the instance. Handlers live in fields and are never cleared, so a later call on the same
 * instance keeps handlers from earlier calls. With a retry handler, the dialog has Retry and, if a
 * cancel handler exists, Cancel; without a cancel handler it cannot be dismissed by back or
 * outside touch. Otherwise it shows a non-cancelable OK that runs the completion runnable.
 */
package com.valnovik.rideweather.view;

import static com.google.common.base.Preconditions.checkNotNull;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.WindowManager;

import com.google.common.base.Joiner;
import com.google.common.collect.ImmutableList;
import com.valnovik.rideweather.ErrorMessage;
import com.valnovik.rideweather.R;

public class ErrorNotification {

  private final Context context;
  private String title;
  private Runnable retryHandler;
  private Runnable cancelHandler;
  private Runnable onCompletion;

  public ErrorNotification(Context context) {
    this.context = checkNotNull(context);
  }

  public ErrorNotification(Context context, String title) {
    this.context = checkNotNull(context);
    this.title = title;
  }

  /**
   * A no-op completion, so OK only closes the dialog.
   */
  public void show(Throwable th) {
    show(th, () -> {
    });
  }

  public void show(Throwable th, Runnable onCompletion) {
    checkNotNull(th);
    this.onCompletion = onCompletion;
    showDialog(th);
  }

  public void showWithRetry(Throwable th, Runnable retryHandler) {
    checkNotNull(th);
    checkNotNull(retryHandler);
    this.retryHandler = retryHandler;
    showDialog(th);
  }

  public void showWithRetry(Throwable th, Runnable retryHandler, Runnable cancelHandler) {
    checkNotNull(th);
    checkNotNull(retryHandler);
    checkNotNull(cancelHandler);
    this.retryHandler = retryHandler;
    this.cancelHandler = cancelHandler;
    showDialog(th);
  }

  private void showDialog(Throwable th) {
    ErrorMessage errorMessage = ErrorMessage.create(th);
    int titleId;
    ImmutableList<String> parts;
    // Only the default title differs between the two branches; both use the same message text.
    if (errorMessage.isNetworkError()) {
      titleId = R.string.network_error_title;
      parts = ImmutableList.of(errorMessage.getMessage());
    } else {
      titleId = R.string.account_error_title;
      parts = ImmutableList.of(errorMessage.getMessage());
    }
    // With the single part, the join yields the message unchanged.
    String message = Joiner.on(' ').join(parts);
    AlertDialog.Builder builder = new AlertDialog.Builder(context)
        .setIcon(android.R.drawable.ic_dialog_alert)
        .setMessage(message);
    // A title given to the constructor wins over the error-type title.
    if (title != null) {
      builder.setTitle(title);
    } else {
      builder.setTitle(titleId);
    }
    if (retryHandler != null) {
      if (cancelHandler != null) {
        builder.setNegativeButton(R.string.button_cancel, (DialogInterface dialog, int which) -> {
          cancelHandler.run();
        });
      } else {
        builder.setCancelable(false);
      }
      builder.setPositiveButton(R.string.button_retry, (DialogInterface dialog, int which) -> {
        retryHandler.run();
      });
    } else {
      builder
          .setCancelable(false)
          .setPositiveButton(android.R.string.ok, (DialogInterface dialog, int which) -> {
            if (onCompletion != null) {
              onCompletion.run();
            }
          });
    }
    AlertDialog dialog = builder.create();
    // BadTokenException is thrown when the context's window can no longer host a dialog; the
    // dialog is then silently not shown.
    try {
      dialog.show();
    } catch (WindowManager.BadTokenException e) {
      // ignore
    }
  }
}

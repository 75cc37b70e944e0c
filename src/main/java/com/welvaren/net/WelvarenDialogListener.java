/*
 * Callbacks through which a dialog reports its outcome: values on completion, an error, a cancel,
 * or an exception.
 */
package com.welvaren.net;

import android.os.Bundle;

public interface WelvarenDialogListener {
    void onComplete(Bundle values);

    void onError(DialogError error);

    void onCancel();

    void onWelvarenException(WelvarenException e);
}

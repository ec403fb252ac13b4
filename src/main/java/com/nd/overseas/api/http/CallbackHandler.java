/*
 * Routes each message, on the thread of the Looper passed to the constructor, to the listener
 * chosen by the message's what code, passing arg1 and arg2 and, for some codes, obj. Each listener
 * is optional, and a message whose listener is unset is dropped. Codes 2 and 4 also reach their
 * listener only while TransferManager still returns a connection for the id in arg1. Senders must
 * put the matching type in obj: an Exception for -1, a Long array of at least two elements for 4,
 * and a String for 5.
 */
package com.nd.overseas.api.http;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

public class CallbackHandler extends Handler{
    public void setCompleteListener(CompleteListener completeListener) {
        this.completeListener = completeListener;
    }

    public interface CompleteListener {
        void onComplete(int id, int result);
    }

    private CompleteListener completeListener;

    public interface StepListener {
        void onStep(int status, int status2);
    }

    private StepListener stepListener;
    

    /**
     * Public and with no setter, like rangeListener and stringListener, so callers assign it
     * directly.
     */
    public ChangeListener changeListener;

    public interface ChangeListener {
        void onChange(int id, int status);
    }

    private StateListener stateListener;

    public interface StateListener {
        void onState(int id, int state);
    }

    private FailureListener failureListener;

    public interface FailureListener {
        void onFailure(int type, int code, Exception e);
    }

    private CodeListener codeListener;
    
    public interface CodeListener {
        void onCode(int lastCode);
    }
    

    public RangeListener rangeListener;
    

    public interface RangeListener {
        void onRange(int id, long speed, long progress);
    }

    public StringListener stringListener;

    public interface StringListener {
    	void onString(int id, String result);
    }	

    /**
     * Binding to the given Looper decides which thread every listener callback runs on.
     */
    public CallbackHandler(Looper arg) {
        super(arg);
    }

    @Override
    public void handleMessage(Message msg) {
        // A what value with no case here is ignored.
        switch (msg.what) {
            case 0: {
                if (completeListener != null) {
                    completeListener.onComplete(msg.arg1, msg.arg2);
                }
                break;
            }
            case -1: {
                if (failureListener != null) {
                    // obj is cast unchecked, so a non-Exception payload throws ClassCastException
                    // here; a null obj reaches the listener as null.
                    failureListener.onFailure(msg.arg1, msg.arg2, (Exception) msg.obj);
                }
                break;
            }
            case 3: {
                if (stateListener != null) {
                    stateListener.onState(msg.arg1, msg.arg2);
                }
                break;
            }
            case 1: {
                if (stepListener != null) {
                    stepListener.onStep(msg.arg1, msg.arg2);
                }
                break;
            }
            case 2: {
                // Progress for an id whose connection TransferManager no longer holds is
                // discarded.
                if (changeListener != null
                        && TransferManager.getInstance().getConnection(msg.arg1) != null) {
                    changeListener.onChange(msg.arg1, msg.arg2);
                }
                break;
            }
            case 4: {
                if (rangeListener != null
                        && TransferManager.getInstance().getConnection(msg.arg1) != null) {
                    // Element 0 is passed as speed and element 1 as progress; a null element
                    // throws on unboxing.
                    Long[] sizeStatus = (Long[]) msg.obj;
                    rangeListener.onRange(msg.arg1, sizeStatus[0], sizeStatus[1]);
                }
                break;
            }
            case -2: {
                if (codeListener != null) {
                    // Only arg1 is forwarded; arg2 and obj are ignored for this code.
                    codeListener.onCode(msg.arg1);
                }
                break;
            }
            case 5: {
            	if(stringListener != null) {
            		String content = (String) msg.obj;
            		stringListener.onString(msg.arg1, content);
            	}
            	break;
            }
        }
    }

    public void setStepListener(StepListener stepListener) {
        this.stepListener = stepListener;
    }

    public void setStateListener(StateListener stateListener) {
        this.stateListener = stateListener;
    }

    public void setFailureListener(FailureListener failureListener) {
        this.failureListener = failureListener;
    }
}

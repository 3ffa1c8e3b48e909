/*
 * The calls a recording page takes from its presenter: the status and text to show, progress,
 * toasts, loading, and where to go next.
 */
package unnamed;

/** The voice recording page and its presenter. */
public interface VoiceRecordContract {

    interface View {
        void changeStatusAndUpdateView(int recordStatus);

        void setCurTrainText(TrainText text);

        void updateProgressBar(int progress);

        void goToRecordFinishPage();

        void goBackAndShowToast();

        void showToast(int resourceId);

        void showLoadingView();

        void hideLoadingView();
    }
}

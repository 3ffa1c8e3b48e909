package unnamed;

import android.content.Context;

import com.evtanix.plat.android.HexinApplication;
import com.evtanix.plat.android.R;

/**
 * Leads the user through the 20 samples of a custom voice: which text to read (from the texts of
 * voice_train_texts; "change" takes the next one that is not read yet), how many samples are
 * taken (the speech cloud counts them), and when all are done (the view then goes on to the
 * training page).
 */
public class VoiceRecordPresenter {

    /** Samples that make a custom voice. */
    public static final int SAMPLES = 20;

    private final VoiceRecordContract.View view;
    private String[] texts;
    private int textIndex;
    private int recordedCount;

    public VoiceRecordPresenter(VoiceRecordContract.View view) {
        this.view = view;
    }

    private String[] texts() {
        if (texts == null) {
            Context context = HexinApplication.getHxApplication();
            texts = context.getResources().getStringArray(R.array.voice_train_texts);
        }
        return texts;
    }

    /** A new custom voice: from the first sample. */
    public void start() {
        recordedCount = 0;
        textIndex = 0;
        showText(1);
    }

    /** Back to a voice under way: the samples taken so far stay. */
    public void resumeRecording() {
        textIndex = recordedCount;
        showText(1);
    }

    /** The collector took a sample: it counts, and the progress shows it. */
    public void sampleTaken() {
        recordedCount++;
        view.updateProgressBar(recordedCount);
    }

    /** The last sample was taken: the next text, or the training page after the last one. */
    public void next() {
        if (recordedCount >= SAMPLES) {
            view.goToRecordFinishPage();
            return;
        }
        textIndex = Math.max(textIndex + 1, recordedCount);
        showText(6);
    }

    /** Another text for the same sample. */
    public void changeText() {
        textIndex++;
        view.setCurTrainText(current());
    }

    public int getRecordedCount() {
        return recordedCount;
    }

    private TrainText current() {
        String[] all = texts();
        int index = textIndex % all.length;
        return new TrainText(index + 1, all[index]);
    }

    private void showText(int status) {
        view.setCurTrainText(current());
        view.updateProgressBar(recordedCount);
        view.changeStatusAndUpdateView(status);
    }
}

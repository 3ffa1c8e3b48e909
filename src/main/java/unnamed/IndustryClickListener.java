package unnamed;

import android.view.View;

import com.evtanix.plat.android.ui.component.AndroidSimpleIndustry;

/** A tap on an industry line: it asks for the industry's stocks (AndroidSimpleIndustry.refresh). */
public class IndustryClickListener implements View.OnClickListener {

    private final AndroidSimpleIndustry industry;

    public IndustryClickListener(AndroidSimpleIndustry industry) {
        this.industry = industry;
    }

    @Override
    public void onClick(View v) {
        AndroidSimpleIndustry.refresh(industry);
    }
}

/*
 * Feeds an Android list with company notices, taking every row count and item through notices().
 * That method uses the owner's noticeList when the owner is a CompanyNoticeList whose list is
 * non-null, and the adapter's own list otherwise. add and clear change only the adapter's own
 * list. So while the owner supplies its list, they still trigger a redraw, but the rows shown stay
 * the same.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evtanix.android.component.CompanyNoticeList;

import java.util.ArrayList;
import java.util.List;

/**
 * The rows of a company notice list: each notice's title over its digest. The component list
 * (CompanyNoticeList) keeps its notices itself (noticeList); the adapter shows those.
 */
public class NoticeAdapter extends BaseAdapter {

    private final List<NoticeItem> notices = new ArrayList<>();
    private final Object owner;

    /** The adapter of the list owner. */
    public NoticeAdapter(Object owner) {
        this.owner = owner;
    }

    private List<?> notices() {
        if (owner instanceof CompanyNoticeList) {
            List<?> list = ((CompanyNoticeList) owner).noticeList;
            return list != null ? list : notices;
        }
        return notices;
    }

    public void add(NoticeItem notice) {
        notices.add(notice);
        notifyDataSetChanged();
    }

    public void clear() {
        notices.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return notices().size();
    }

    public NoticeItem getNotice(int position) {
        // The cast assumes every element of the chosen list is a NoticeItem. A position outside 0
        // to getCount()-1 throws from List.get.
        return (NoticeItem) notices().get(position);
    }

    public Object itemAt(int position) {
        return getNotice(position);
    }

    @Override
    public Object getItem(int position) {
        return getNotice(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Context context = parent.getContext();
        // A recycled row is reused as it is; both texts are set again below, so no earlier title
        // or digest stays.
        View view = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_2, parent, false);
        NoticeItem notice = getNotice(position);
        ((TextView) view.findViewById(android.R.id.text1)).setText(notice.getTitle());
        ((TextView) view.findViewById(android.R.id.text2)).setText(notice.getDigest());
        return view;
    }
}

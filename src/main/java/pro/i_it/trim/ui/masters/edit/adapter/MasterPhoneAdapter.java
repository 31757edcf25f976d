/*
 * RecyclerView adapter for an editable list of phone numbers; each row is a masked edit text
 * inside an input layout, with a delete icon. The list of strings is the only data:
 * setAdditionalPhones loads it in "+digits" form, each row's text watcher writes edits back by
 * position, and getAdditionalPhones returns a copy. The country code, either set or taken from a
 * string resource, fills new rows and gives the mask its code length. Changing the code rewrites
 * the last row when that row still holds only the previous code.
 */
package pro.i_it.trim.ui.masters.edit.adapter;

import android.content.Context;
import android.support.design.widget.TextInputLayout;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.Bind;
import butterknife.ButterKnife;

import java.util.ArrayList;
import java.util.List;

import mobi.lorviro.R;

import pro.i_it.trim.local.ModuleManager;
import pro.i_it.trim.local.utils.TextWatcherWrapper;
import pro.i_it.trim.ui.custom.MaskedEditText;

public class MasterPhoneAdapter extends RecyclerView.Adapter<MasterPhoneAdapter.MasterHolder> {
    /**
     * Rows mirror this list by index, and each row's watcher writes edits back into it.
     */
    private List<String> phones;
    private Context context;
    /**
     * Null until setCountryCode is first called; getCountryCode then falls back to a resource
     * string.
     */
    private String defaultCountryCode;
    private OnDeletePhoneClickListener deletePhoneClickListener;


    public MasterPhoneAdapter(Context context) {
        this.context = context;
        phones = new ArrayList<>();
    }

    @Override
    public MasterHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View root = LayoutInflater.from(parent.getContext()).inflate(R.layout.phones_item, parent, false);
        return new MasterHolder(root);
    }

    @Override
    public void onBindViewHolder(MasterHolder holder, final int position) {
        final String phone = phones.get(position);

        // Views are recycled, so the watcher stored in the tag by an earlier binding is removed
        // before a new one is attached.
        if (holder.maskedEditText.getTag() != null && holder.maskedEditText.getTag() instanceof TextWatcherWrapper) {
            holder.maskedEditText.removeTextChangedListener((TextWatcher) holder.maskedEditText.getTag());
        }

        TextWatcherWrapper textWatcherWrapper = new TextWatcherWrapper() {

            // The first afterTextChanged call stores the text but skips validation, so that first
            // change never shows an error.
            boolean firstAttempt = true;

            @Override
            public void afterTextChanged(Editable s) {
                // Uses the position captured at bind time; removals and additions call
                // notifyDataSetChanged, which rebinds rows with fresh positions.
                phones.set(position, s.toString().trim());
                if (firstAttempt) {
                    firstAttempt = false;
                } else {
                    // The error clears when the number is valid or the field has no focus, so an
                    // invalid number shows an error only while it is being edited.
                    if (ModuleManager.getDefaultModuleManager().getLocalManagers().getValidator().isPhoneValid(s.toString().trim()) || !holder.maskedEditText.hasFocus()) {
                        holder.inputLayout.setError("");
                    } else {
                        holder.inputLayout.setError(context.getString(R.string.phone_is_not_valid));
                    }
                }
            }

        };

        holder.maskedEditText.setOnTextChangeListener(textWatcherWrapper);
        holder.maskedEditText.setTag(textWatcherWrapper);
        // Passes the length of the country code string as given, e.g. 2 for "+7".
        holder.maskedEditText.setCountryCodeLength(getCountryCode().length());

        // A null or empty entry clears the field's text.
        if (phone != null && phone.length() > 0) {
            holder.setMaskedText(phone);
        } else {
            holder.setMaskedText("");
        }

        // Without a listener, the delete icon keeps whatever click listener it had before.
        if (null != deletePhoneClickListener) {
            holder.setOnDeletePhoneClickListener(deletePhoneClickListener, position);
        }
    }


    @Override
    public int getItemCount() {
        return phones.size();
    }


    /**
     * Null or empty input is ignored and the current list is kept; otherwise each number is
     * reduced to "+" and its digits, e.g. "+7 (912) 345" becomes "+7912345".
     */
    public void setAdditionalPhones(List<String> phones) {
        if (null != phones && phones.size() > 0) {
            this.phones.clear();
            for (String phone : phones) {
                this.phones.add(getNoMaskedText(phone));
            }
            notifyDataSetChanged();
        }
    }

    public List<String> getAdditionalPhones() {
        // Returns a copy, so changes by the caller do not reach the rows.
        return new ArrayList<>(phones);
    }

    public void addEmptyPhoneItem() {
        // A new row holds only the country code, which setCountryCode later recognises by its
        // length.
        phones.add(getCountryCode());
        notifyDataSetChanged();
    }

    public void setOnDeletePhoneClickListener(OnDeletePhoneClickListener deletePhoneClickListener) {
        this.deletePhoneClickListener = deletePhoneClickListener;
    }

    /**
     * With a previous code and a non-empty list, the last row is replaced when its digits-only
     * form is as long as the old code's and differs from the new code. E.g. old "+7", new "+380",
     * last row "+7": both lengths are 2 and "+7" differs from "+380", so the row becomes "+380". A
     * typed number is longer and is left alone.
     */
    public void setCountryCode(String countryCode) {
        if (defaultCountryCode != null && phones.size() > 0) {
            int lastIndex = phones.size() - 1;
            String code = getNoMaskedText(countryCode);
            String defaultCode = getNoMaskedText(defaultCountryCode);
            String lastPhone = getNoMaskedText(phones.get(lastIndex));

            if (lastPhone.length() == defaultCode.length() && !lastPhone.equals(code)) {
                phones.set(lastIndex, countryCode);
                notifyDataSetChanged();
            }
        }
        // Stored only after the comparison, which needs the previous code.
        this.defaultCountryCode = countryCode;
    }


    private String getCountryCode() {
        return defaultCountryCode == null ? context.getString(R.string.defult_code_contry) : defaultCountryCode;
    }

    /**
     * Keeps only digits and puts "+" in front, so text without digits gives just "+".
     */
    private String getNoMaskedText(String text) {
        StringBuilder noMaskedText = new StringBuilder();

        for (char c : text.toLowerCase().toCharArray()) {
            if (Character.isDigit(c)) {
                noMaskedText.append(c);
            }
        }
        return "+" + noMaskedText.toString();
    }

    public void removePhone(int position) {
        // Positions at or past the end are ignored.
        if (phones.size() > position) {
            phones.remove(position);
            notifyDataSetChanged();
        }
    }

    /**
     * Inner, not static, so setOnDeletePhoneClickListener can check the adapter's list.
     */
    public class MasterHolder extends RecyclerView.ViewHolder {
        @Bind(R.id.phones_item_input_layout)
        protected TextInputLayout inputLayout;
        @Bind(R.id.phones_item_masked_edit_text)
        protected MaskedEditText maskedEditText;
        @Bind(R.id.phones_item_delete)
        protected ImageView delete;

        private View root;

        public MasterHolder(View root) {
            super(root);
            this.root = root;
            // Fills the three @Bind fields from the row view through the generated binder.
            ButterKnife.bind(this, root);
        }

        public void setOnItemClickListener(View.OnClickListener onItemClickListener) {
            root.setOnClickListener(onItemClickListener);
        }

        public void setMaskedText(String text) {
            maskedEditText.setText(text);
        }

        public String getText() {
            return maskedEditText.getTextValue();
        }

        public void setMaskedSelection(int index) {
            maskedEditText.setSelection(index);
        }

        public MaskedEditText getMaskedEditText() {
            return maskedEditText;
        }

        public void setInputLayoutError(String text) {
            inputLayout.setError(text);
        }

        public void setOnDeletePhoneClickListener(final OnDeletePhoneClickListener deletePhoneClickListener, final int position) {
            // The click reports the position captured at bind time; when that position is past the
            // list, the icon keeps its previous listener.
            if (position < phones.size()) {
                delete.setOnClickListener(view -> deletePhoneClickListener.onDeletePhotoClick(position));
            }

        }
    }

    public interface OnDeletePhoneClickListener {
        void onDeletePhotoClick(int position);
    }
}

/*
 * Checks the masked phone field: digits typed in are shown with the mask's punctuation,
 * getTextValue gives the bare digits back, and a short number shows only the mask's part up to its
 * last digit. Deleting the only digit must leave the field empty, not a bare "+(".
 */
package mobi.lorviro;

import org.junit.Test;
import org.junit.runner.RunWith;

import pro.i_it.trim.ui.custom.MaskedEditText;

import static org.junit.Assert.assertEquals;

/** The rules the custom views compute. */
@RunWith(HostRunner.class)
public class ViewsTest {

    @Test
    public void phoneFieldShowsItsMaskAndGivesBareDigits() {
        MaskedEditText phone = new MaskedEditText(Host.app());
        phone.setText("380501234567");
        assertEquals("+(380) 50-12-34-567", phone.getText().toString());
        assertEquals("380501234567", phone.getTextValue());
        // Two digits stop inside the first bracket, so no closing ")" is added.
        phone.setText("38");
        assertEquals("+(38", phone.getText().toString());
    }

    @Test
    public void phoneFieldEmptiesWhenItsLastDigitIsDeleted() {
        MaskedEditText phone = new MaskedEditText(Host.app());
        phone.setText("3");
        assertEquals("+(3", phone.getText().toString());
        // backspace on the last digit
        phone.getText().delete(2, 3);
        assertEquals("", phone.getText().toString());
    }
}

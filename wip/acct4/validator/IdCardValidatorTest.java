package validator;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class IdCardValidatorTest {

    private final IdCardValidator validator = new IdCardValidator();

    @Test
    public void aNumberWithItsCheckCharacterIsValid() {
        assertEquals("11010519491231002X", validator.validate("11010519491231002X"));
        assertEquals("440304199001011233", validator.validate("440304199001011233"));
    }

    @Test
    public void aWrongCheckCharacterOrBirthDateOrLengthIsRefused() {
        assertEquals("", validator.validate("110105194912310021"));
        assertEquals("", validator.validate("440304199002301230"));
        assertEquals("", validator.validate("4403041990010112"));
    }
}

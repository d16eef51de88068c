package unnamed;

import java.awt.Toolkit;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

/**
 * Prevents keying or pasting text into a JTextField which already has the
 * maximum number of characters
 */
public class LengthLimitedDocument extends PlainDocument {
  
  private static final long serialVersionUID = -6436591741635094251L;
  
  /**
   * Cap on the total document length. An insert that would exceed it is dropped whole, not
   * truncated, e.g. with a cap of 2 and 1 character present, pasting "ab" inserts nothing.
   */
  private int maxLength;
  
  public LengthLimitedDocument(int maxLength)
  {
    super();
    this.maxLength = maxLength;
  }

  /**
   * @see javax.swing.text.Document#insertString(int, java.lang.String, javax.swing.text.AttributeSet)
   */
  @Override
  public void insertString(int offsetValue, String textStr, AttributeSet attributeSet) throws BadLocationException
  {
    //Ignore the insert if it is null or empty
    if (textStr == null || textStr.length() == 0)
      return;  
  
    //if the text would exceed the maximum length then beep and don't insert it
    //otherwise allow the text to be inserted
    if ( (getLength() + textStr.length()) > maxLength) 
      Toolkit.getDefaultToolkit().beep();
    else 
      super.insertString(offsetValue, textStr, attributeSet);  
  }    
}

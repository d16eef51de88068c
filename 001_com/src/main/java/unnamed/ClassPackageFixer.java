package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/* This source code file implements the ClassPackageFixer class:
 * public final class ClassPackageFixer
 */

/**
 * This final class contains the method that performs the class package 
 * name swap on class files.
 */
public final class ClassPackageFixer
{

  /**
   * The old package name.
   */
  private String oldPackage;
  
  /**
   * The new package name.
   */
  private String newPackage;  

  /**
   * The fully qualified class names to exclude from package name fixing.
   */  
  private String[] excludedNames;
  
  /**
   * The input stream.
   */
  private InputStream is;

  /**
   * The output stream.
   */  
  private ByteArrayOutputStream bos;
  
  /**
   * Set to non-zero when another pass is needed, otherwise 0.
   */
  private int changes;
  
  /**
   * This method swaps all occurrences of the old class name package prefix 
   * in the input stream with the new class name package prefix specified.
   * 
   * @param inputStream The class bytes to process.
   * @param oldPackage The old package name.
   * @param newPackage The new package name.
   * @param excludedNames The fully qualified class names to exclude from 
   *        package name fixing.
   * @param excludedNameBoolean True to fix the constant pool regardless of
   *        BrandingEngine.internalSwap.
   * 
   * @return A new input stream to the class for further processing.
   * 
   * @throws IOException Thrown if an I/O error occurs during the swap.
   */
  public InputStream swap(InputStream inputStream,
                          String oldPackage,
                          String newPackage,
                          String[] excludedNames,
                          boolean excludedNameBoolean) throws IOException
  {
    this.oldPackage = oldPackage;
    this.newPackage = newPackage;
    this.excludedNames = excludedNames;
    this.is = inputStream;
    
    // Each pass starts with a new ByteArrayOutputStream and reads the
    // previous pass's output. Loop until no bytes have changed, then
    // return the last byte stream.
    do
    {
      // Each pass reads the previous pass's output. A pass replaces every match in each string,
      // and the inserted names are not searched again, so it reports no changes.
      changes = 0;
      bos = new ByteArrayOutputStream();
      // Without either switch the bytes are copied unchanged, changes stays 0, and a single pass
      // is made.
      if( excludedNameBoolean )
        fixConstantPool();
      else if (BrandingEngine.internalSwap){
       
        fixConstantPool();
      	
      }
      else
        copyRest();
      is = new ByteArrayInputStream(bos.toByteArray());
    }
    while(changes != 0);
    
    return(is);
  }
  
  /**
   * This private method copies the remainder of the input stream unchanged.
   * 
   * @throws IOException Thrown if an I/O error occurs copying the remainder
   *         of the class.
   */  
  private final void copyRest() throws IOException
  {
    // Integer.MAX_VALUE copies until the input reaches end of stream.
    copyBytes(Integer.MAX_VALUE);
  }
  
  /**
   * This private method fixes the package names for constant pool entries 
   * that do not contain any of the classes in the exclusion list.
   * 
   * @throws IOException Thrown if an I/O error occurs during the package
   *         name fixing.
   */
  private final void fixConstantPool() throws IOException
  {
    int i;
    int count;
    int tag;
    
    // First eight bytes are the magic number and the version
    if( copyBytes(8) == 0 )
      return;
      
    // Get the constant pool size
    tag = is.read();
    bos.write(tag);
    // constant_pool_count is a big-endian u2. Valid indexes run 1 to count-1, hence the decrement
    // below.
    count = (tag & 0xff) << 8;
    tag = is.read();
    bos.write(tag);
    count += tag & 0xff;

    // Decrement the constant pool size by 1
    count--;

    // Process the first count constants
    for( i = 0;i < count;i++ ) 
    {
      tag = is.read();
      bos.write(tag);
      switch( tag ) 
      {
        // CONSTANT_UTF8 
        case 1: 
        {
          // Entry length is a big-endian u2 followed by that many bytes.
          int len = ((is.read() & 0xff) << 8)+(is.read() & 0xff);
          byte[] bytes = new byte[len];
          for( int j = 0;j < len;j++ )
            bytes[j] = (byte)is.read();
          String ostr = new String(bytes, 0, len,"UTF-8");
          boolean noSubSwap = false;
		  // Make sure fully qualified class name bytes (ostr) do not contain 
		  // any of the class names in the exclusions list.
          for (int j = 0; j < excludedNames.length; j++){
            // A match of any excluded name anywhere in the string leaves the whole entry
            // unchanged.
            int v = ostr.indexOf(excludedNames[j]);
            if(v != -1){
              noSubSwap = true;
              break;
            }
          }          
          if( ostr.indexOf(oldPackage) != -1 && !noSubSwap)
          {
            if(!BrandingEngine.internalSwap){
              // Every occurrence is replaced in this pass, and a new name holding the old one is not
              // replaced again; the length prefix is rewritten because the new name can differ in length.
              bytes = ostr.replace(oldPackage, newPackage).getBytes("UTF-8");
              bos.write((bytes.length >>> 8) & 0xFF);
              bos.write((bytes.length >>> 0) & 0xFF);
              bos.write(bytes, 0, bytes.length);
            }
            else{
            	String subOldString = null;
            	String subNewString = oldPackage;
            	// Rewrite escaped sequences in the old package name before
            	// searching for it.
            	int subNewStringCurrIndex = 0;
            	while( subNewString.indexOf("\\.", subNewStringCurrIndex) > 0){
            		StringBuilder nstr = new StringBuilder(subNewString);
            		nstr.replace(subNewString.indexOf("\\.", subNewStringCurrIndex), 
            					 subNewString.indexOf("\\.",subNewStringCurrIndex)+2,
            					 "\\.");
            		subNewString = nstr.toString();
            		subNewStringCurrIndex = subNewString.indexOf("\\.",subNewStringCurrIndex) + 2;
            	}
            	
            	subNewStringCurrIndex = 0;
            	while( subNewString.indexOf("\\[", subNewStringCurrIndex) > 0){
            		StringBuilder nstr = new StringBuilder(subNewString);
            		nstr.replace(subNewString.indexOf("\\[", subNewStringCurrIndex), 
            					 subNewString.indexOf("\\[",subNewStringCurrIndex)+2,
                  				 "\\\\[");
            		subNewString = nstr.toString();
            		subNewStringCurrIndex = subNewString.indexOf("\\\\[",subNewStringCurrIndex) + 3;
            	}
            	
            	subNewStringCurrIndex = 0;
            	while( subNewString.indexOf("\\]", subNewStringCurrIndex) > 0){
            		StringBuilder nstr = new StringBuilder(subNewString);
            		nstr.replace(subNewString.indexOf("\\]", subNewStringCurrIndex), 
            					 subNewString.indexOf("\\]",subNewStringCurrIndex)+2,
                  				 "\\\\]");
            		subNewString = nstr.toString();
              		subNewStringCurrIndex = subNewString.indexOf("\\\\]",subNewStringCurrIndex) + 3;
              	}
            	
            	subOldString = subNewString;
            	int ostrCurrIndex = 0;
          		// All occurrences are replaced in one pass, resuming after each inserted
          		// newPackage so the inserted text is not searched again. This branch does not
          		// count changes, so no further pass follows.
          		while(ostr.indexOf(subOldString, ostrCurrIndex) >= 0){
	          		StringBuilder nstr = new StringBuilder(ostr);
	          		nstr.replace(ostr.indexOf(subOldString, ostrCurrIndex), 
	          				     ostr.indexOf(subOldString,ostrCurrIndex)+subOldString.length(),
	          				     newPackage);
	          		ostr = nstr.toString();	
	          		ostrCurrIndex = ostr.indexOf(newPackage,ostrCurrIndex) + newPackage.length();
	          	}
            	bytes = ostr.getBytes("UTF-8");
                bos.write((bytes.length >>> 8) & 0xFF);
                bos.write((bytes.length >>> 0) & 0xFF);
                bos.write(bytes);
            }
          }
          else
          {
  
            bos.write((len >>> 8) & 0xFF);
            bos.write((len >>> 0) & 0xFF);
            bos.write(bytes, 0, len);
          }
          break; 
        }

        // Per the class-file format: Integer, Float, field/method/interface refs, NameAndType,
        // Dynamic and InvokeDynamic carry 4 bytes.
        case 3:
        case 4:
        case 0x9:
        case 0xa:
        case 0xb:
        case 0xc:
        case 0x11:
        case 0x12:
          copyBytes(4);
          break; 
        // Long and Double carry 8 bytes and occupy two pool slots, so the index advances an extra
        // step.
        case 0x5:
        case 0x6:
          copyBytes(8);
          i++;
          break; 
        // Class, String, MethodType, Module and Package carry a 2-byte index.
        case 0x7:
        case 0x8:
        case 0x10:
        case 0x13:
        case 0x14:
          copyBytes(2);
          break; 
        // MethodHandle carries a 1-byte kind and a 2-byte index.
        case 15:
          copyBytes(3);
          break; 
        default:
          // An unknown tag has no known size, so the rest of the pool cannot be parsed.
          throw new IOException("Branding Tool - .class Package Name Fixup - Invalid constant pool cp_info tag "+tag+".");
      }

    }

    // Copy the rest of the class
    copyBytes(Integer.MAX_VALUE);
  }

  /**
   * This method copies the specified number of contiguous bytes 
   * from the input stream to the output stream.
   * 
   * @param count Number of bytes to copy
   * 
   * @return Number of bytes copied
   *
   * @throws IOException Thrown if an I/O error occurs during the copy.
   */
  public final int copyBytes(int count) throws IOException
  {
    int tag = 0;
    int len = 0;
    
    // Stops early at end of stream, so a return value below count means the input ran out.
    for( len = 0;len < count;len++ )
    {
      tag = is.read();
      if( tag != -1 ) 
      {
        bos.write(tag);
      }
      else
      {
        break; 
      }
    }
    
    return(len);
  }
}

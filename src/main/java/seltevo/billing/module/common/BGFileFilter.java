/*
 * File-chooser filter that shows every directory and each file whose lower-cased name ends with
 * one of the "|"-separated suffixes in ext.
 */
package seltevo.billing.module.common;

import java.io.File;
import java.util.StringTokenizer;

import javax.swing.filechooser.FileFilter;

public class BGFileFilter extends FileFilter {
	private String ext = null;
  private String descr = null;
  public BGFileFilter(String ext, String descr) {
  	this.ext = ext;
    this.descr = descr;
  }

  public boolean accept(File f) {
    if(f == null) return false;
    if(f.isDirectory()) return true;

    if(f.isFile() && ext != null) {
    	// Only the file name is lower-cased, so suffixes must be given in lower case. With
    	// ".xml|.txt", "A.XML" passes, but with ".XML" no file matches.
    	String filename = f.getName().toLowerCase();
      StringTokenizer st = new StringTokenizer(ext, "|");
      while(st.hasMoreTokens())
        if(filename.endsWith(st.nextToken())) return true;
    }
    return false;
  }

  public String getDescription() {
    return descr == null ? "" : descr;
  }
}

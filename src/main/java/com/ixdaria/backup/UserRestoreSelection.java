/*
 * Decides whether backup entries fall within a user's restore choices. resolve runs the select
 * list and then the deselect list over one entry's path and an optional in-folder name. It keeps
 * the longest matching choice, so a deeper deselect overrides a shallower select. matches asks the
 * reverse question: whether any choice lies below a given path. Both methods match whole path
 * components by walking PathUtil.getParent rather than trusting raw string prefixes.
 */
package com.ixdaria.backup;

import com.ixdaria.afc.util.PathUtil;

import java.util.ArrayList;
import java.util.Iterator;

public class UserRestoreSelection implements ObjectConstants, SelectionSource
{

  private ArrayList alSelectUserChoices;
  private ArrayList alDeselectUserChoices;
 
  /**
   * In ALL mode, exact-path choices that are not directories also require a matching owner and
   * group and a compatible type.
   */
  private RestoreMode rv;
  private MigratedOnlyFilter ff;
  private boolean bFollowLink; //follow link or not
  private boolean bMergeDelta;  

  public UserRestoreSelection(ArrayList alSelectUserChoices, ArrayList alDeselectUserChoices, RestoreMode rv, MigratedOnlyFilter ff, boolean bFollowLink, boolean bMergeDelta)
  {
    this.alSelectUserChoices = alSelectUserChoices;
    this.alDeselectUserChoices = alDeselectUserChoices;
    this.rv = rv;
    this.ff = ff;   
    this.bFollowLink = bFollowLink;
    this.bMergeDelta = bMergeDelta;
  }

  public RestoreMode getMode()
  {
    return rv;
  }

	public MigratedOnlyFilter getFileFilter()
	{
		return ff;
	}

  public boolean isFollowLink(){
    return bFollowLink;
  }
  
  public boolean isMergeDelta(){
    return bMergeDelta;
  }

  /**
   * Returns ALL_SELECTED as soon as a select choice has an empty path, and NOT_SELECTED when no
   * select choice hits the file or the in-folder name. Otherwise it returns a MatchResult of the
   * overall flag, the in-folder flag and the file flag. chosen and inChosen hold the longest
   * choice matched so far and carry over into the deselect pass.
   */
  public MatchResult resolve(BackupFileEntry fi, String sInFolderName)
  {
    String chosen = "";
    String inChosen = "";
    boolean retval = false;
    boolean result = false;
    boolean inResult = false;

		String sFilePath = fi.getFullPath();
    int nFilePathlen = sFilePath.length();
    int nObjType = fi.getObjectType();
    EntryType e9 = EntryType.fromId(nObjType);
    String sFileGroup = fi.getGroup();
    String sFileOwner = fi.getOwner();
    int nInLen = sInFolderName.length();
    {
      ChoiceEntry ce;
      for (Iterator iter = alSelectUserChoices.iterator(); iter.hasNext(); )
      {
        ce = (ChoiceEntry)(iter.next());
        
        String sChoicePath = ce.getPath();
        int nChoicePathlen = sChoicePath.length();

        if ("".equals(sChoicePath))
        {
          return ALL_SELECTED;
        }
        else if (sFilePath.equals(sChoicePath))
        {
          EntryType e10 = ce.getType();
        	String sChoiceOwner;
					String sChoiceGroup;
          // In ALL mode, an exact hit on a non-directory choice counts only for the same object: a
          // compatible type and identical owner and group. Otherwise the choice is ignored.
          if (rv == RestoreMode.ALL && e10 != EntryType.DIR)
          {
            sChoiceOwner = ce.getOwner();
	          sChoiceGroup = ce.getGroup();
            if (!isCompatible(e9, e10) || !sFileOwner.equals(sChoiceOwner) || !sFileGroup.equals(sChoiceGroup) )
            {
              continue;
            }
          }
          chosen = sChoicePath;
          retval = true;
          result = true;
          // Exact hits skip the in-folder check below.
          continue;
        }
        else if (nFilePathlen >= nChoicePathlen && chosen.length() < nChoicePathlen 
            && sFilePath.startsWith(sChoicePath))
        {
          // Only a choice longer than the current match is tried, so the deepest ancestor wins. A
          // string prefix is not enough: walking up from the file path confirms the choice is a
          // whole ancestor. E.g. for choice /a/b and file /a/bc/x, the walk visits /a/bc/x, /a/bc
          // and /a, and never equals /a/b.
          String sDir = sFilePath;
          do
          {
            if (sDir.equals(sChoicePath))
            {
              chosen = sChoicePath;
              retval = true;
              result = true;
              break;
            }
          }
          while ((sDir = PathUtil.getParent(sDir)) != null);
        }

        // The same ancestor test is applied to the in-folder name. It is skipped when that name is
        // empty, shorter than the choice, or already matched by an equal or longer choice.
        if (nInLen == 0 || nInLen < nChoicePathlen 
            || inChosen.length() >= nChoicePathlen || !sInFolderName.startsWith(sChoicePath))
        {
          continue;
        }
        String sInDir = sInFolderName;
        do
        {
          if (sInDir.equals(sChoicePath))
          {
            inChosen = sChoicePath;
            retval = true;
            inResult = true;
            break;
          }
        }
        while ((sInDir = PathUtil.getParent(sInDir)) != null);
      } // end of for loop

      if (!retval)
      {
        return NOT_SELECTED;
      }
      for (Iterator iter = alDeselectUserChoices.iterator(); iter.hasNext(); )
      {
        ce = (ChoiceEntry)(iter.next());
        String sChoicePath = ce.getPath();
        int nChoicePathlen = sChoicePath.length();

        if (sFilePath.equals(sChoicePath))
        {
          EntryType e10 = ce.getType();
					String sChoiceOwner;
					String sChoiceGroup;
          if (rv == RestoreMode.ALL && e10 != EntryType.DIR)
          {
          	sChoiceOwner = ce.getOwner();
	          sChoiceGroup = ce.getGroup();
            // Unlike the select pass, deselection demands the exact same type; isCompatible is not
            // used here.
            if (e9 != e10 || !sFileOwner.equals(sChoiceOwner) || !sFileGroup.equals(sChoiceGroup) )
            {
              continue;
            }
          }
          chosen = sChoicePath;
          retval = false;
          result = false;
          continue;
        }
        else if (nFilePathlen >= nChoicePathlen && chosen.length() < nChoicePathlen
            && sFilePath.startsWith(sChoicePath))
        {
          // A deselect ancestor overrides only when it is longer than the chosen select path. E.g.
          // select /a/b with deselect /a leaves /a/b/c selected, since /a (2 chars) is shorter
          // than /a/b (4).
          String sDir = sFilePath;
          do
          {
            if (sDir.equals(sChoicePath))
            {
              chosen = sChoicePath;
              retval = false;
              result = false;
              break;
            }
          }
          while ((sDir = PathUtil.getParent(sDir)) != null);
        }

        if (nInLen == 0 || nInLen < nChoicePathlen 
            || inChosen.length() >= nChoicePathlen || !sInFolderName.startsWith(sChoicePath))
        {
          continue;
        }
        String sInDir = sInFolderName;
        do
        {
          if (sInDir.equals(sChoicePath))
          {
            inChosen = sChoicePath;
            // retval is shared by both tests, so deselecting an in-folder ancestor clears the
            // overall flag even if the file path still matched.
            retval = false;
            inResult = false;
            break;
          }
        }
        while ((sInDir = PathUtil.getParent(sInDir)) != null);
      }
    }
    return new MatchResult(retval, inResult, result);
  }
  
  /**
   * Returns true when any select or deselect choice lies strictly below sFilePath or below
   * sInFolderName, checked by walking up from the choice. E.g. path /a and choice /a/b/c reach /a
   * via /a/b. A null argument skips its check, and an empty select choice returns false as soon as
   * it is reached.
   */
  public boolean matches(String sFilePath, String sInFolderName)
  {
    int nFilePathlen = 0;
    if (sFilePath != null)
    {
      nFilePathlen = sFilePath.length();
    }
    int nInLen = 0;
    if (sInFolderName != null)
    {
      nInLen = sInFolderName.length();
    }
    {
      ChoiceEntry ce;
      for (Iterator iter = alSelectUserChoices.iterator(); iter.hasNext(); )
      {
        ce = (ChoiceEntry)(iter.next());
        
        String sChoicePath = ce.getPath();
        if ("".equals(sChoicePath))
        {
        	return false;
        }
        
        int nChoicePathlen = sChoicePath.length();

        if (sFilePath != null && nChoicePathlen > nFilePathlen && sChoicePath.startsWith(sFilePath))
        {
          String sDir = sChoicePath;
          do
          {
            if (sDir.equals(sFilePath))
            {
            	return true;
            }
          }
          while ((sDir = PathUtil.getParent(sDir)) != null);
        }

        if (sInFolderName == null || nChoicePathlen <= nInLen || !sChoicePath.startsWith(sInFolderName))
        {
          continue;
        }
        String sInDir = sChoicePath;
        do
        {
          if (sInDir.equals(sInFolderName))
          {
          	return true;
          }
        }
        while ((sInDir = PathUtil.getParent(sInDir)) != null);
      } 

      for (Iterator iter = alDeselectUserChoices.iterator(); iter.hasNext(); )
      {
        ce = (ChoiceEntry)(iter.next());
        String sChoicePath = ce.getPath();
        int nChoicePathlen = sChoicePath.length();

        if (sFilePath != null && nChoicePathlen > nFilePathlen && sChoicePath.startsWith(sFilePath))
        {
          String sDir = sChoicePath;
          do
          {
            if (sDir.equals(sFilePath))
            {
            	return true;
            }
          }
          while ((sDir = PathUtil.getParent(sDir)) != null);
        }

        if (sInFolderName == null || nChoicePathlen <= nInLen || !sChoicePath.startsWith(sInFolderName))
        {
          continue;
        }
        String sInDir = sChoicePath;
        do
        {
          if (sInDir.equals(sInFolderName))
          {
          	return true;
          }
        }
        while ((sInDir = PathUtil.getParent(sInDir)) != null);
      }
    }
    return false;
  }

  /**
   * LINK is interchangeable with FILE, DELTA_DIFF and DELTA_INC in either order; any other pair
   * must be identical.
   */
  private boolean isCompatible(EntryType e6, EntryType e7)
  {
    if (e6 == e7)
    {
      return true;
    }
    else if (e6 == EntryType.LINK)
    {
      if (e7 == EntryType.FILE)
      {
        return true;
      }
      else if (e7 == EntryType.DELTA_DIFF)
      {
        return true;
      }
      else if (e7 == EntryType.DELTA_INC)
      {
        return true;
      }
    }
    if (e7 == EntryType.LINK)
    {
      if (e6 == EntryType.FILE)
      {
        return true;
      }
      else if (e6 == EntryType.DELTA_DIFF)
      {
        return true;
      }
      else if (e6 == EntryType.DELTA_INC)
      {
        return true;
      }
    }
    return false;
  }

  @Override
  public String toString()
  {
    return "UserRestoreSelection{" +
           "alSelectUserChoices=" + alSelectUserChoices +
           ", alDeselectUserChoices=" + alDeselectUserChoices +
           ", rv=" + rv +
           ", ff=" + ff +
           ", bFollowLink=" + bFollowLink +
           ", bMergeDelta=" + bMergeDelta +
           '}';
  }
}

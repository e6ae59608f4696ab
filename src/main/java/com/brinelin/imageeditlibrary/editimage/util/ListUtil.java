package com.brinelin.imageeditlibrary.editimage.util;

import java.util.List;

public final class ListUtil {
  /**
   * 判断集合是否为空
   * @param list 集合
   * @return 是否为空
   */
  public static boolean isNullOrEmpty(List<?> list) {
    // A null list is treated the same as an empty one.
    if (list == null) {
      return true;
    }
    
    return list.size() == 0;
  }
}

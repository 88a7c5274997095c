package sun.recover.module.examine;

/**
 * One row of the approval ("examine") list. ExamineaAdapter holds a list of them but binds no
 * field yet, so the row carries no data.
 */
public class BeanExamine {
}

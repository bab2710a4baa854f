/*
 * Creates one of seven store objects over the given WorkManager database, chosen by a byte code
 * fixed at construction. Codes 0 to 5 map to particular stores, and any other code gives a
 * PreferenceStore. provide builds a new instance on every call rather than reusing one.
 */
package unnamed;

import androidx.work.impl.WorkDatabase_Impl;

public final class WorkDaoProvider implements InstanceProvider {
   public final WorkDatabase_Impl database;
   public final byte daoType;

   public WorkDaoProvider(final WorkDatabase_Impl database, final byte daoType) {
      this.daoType = daoType;
      this.database = database;
   }

   @Override
   public final Object provide() {
      final byte daoType = this.daoType;
      final WorkDatabase_Impl database = this.database;
      switch (daoType) {
         case 0:
            return new WorkSpecStore(database);
         case 1:
            return new DependencyStore(database);
         case 2:
            return new WorkTagStore(database);
         case 3:
            return new SystemIdStore(database);
         case 4:
            return new WorkNameStore(database);
         case 5:
            return new WorkProgressStore(database);
         default:
            return new PreferenceStore(database);
      }
   }
}

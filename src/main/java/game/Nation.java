package game;

/**
 * One of the seven nations of the map: id, name and the power shown beside its icon.
 */
public final class Nation {
   private int id;
   private String name;
   private int power;

   public final int getId() {
      return this.id;
   }

   public final void setId(int id) {
      this.id = id;
   }

   public final String getName() {
      return this.name;
   }

   public final void setName(String name) {
      this.name = name;
   }

   public final int getPower() {
      return this.power;
   }

   public final void setPower(int power) {
      this.power = power;
   }
}

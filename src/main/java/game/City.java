package game;

/**
 * One city of the map: its id (the index in every per-city array), owning nation, map position,
 * name and the ids of the cities it borders.
 */
public final class City {
   private int id;
   private int owner;
   private int x;
   private int y;
   private String name;
   private int[] links;

   public final int getId() {
      return this.id;
   }

   public final void setId(int id) {
      this.id = id;
   }

   public final int getOwner() {
      return this.owner;
   }

   public final void setOwner(int owner) {
      this.owner = owner;
   }

   public final int getX() {
      return this.x;
   }

   public final void setX(int x) {
      this.x = x;
   }

   public final int getY() {
      return this.y;
   }

   public final void setY(int y) {
      this.y = y;
   }

   public final String getName() {
      return this.name;
   }

   public final void setName(String name) {
      this.name = name;
   }

   public final int[] getLinks() {
      return this.links;
   }

   public final void setLinks(int[] links) {
      this.links = links;
   }
}

// Stand-in for Minecraft's EntityType: a registered entity kind that makes entities of itself, with size, category and attributes.
package net.minecraft.world.entity;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.animal.IronGolem;
import net.minecraft.world.entity.animal.Wolf;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.Arrow;
import net.minecraft.world.level.Level;
import net.minecraftforge.registries.ForgeRegistries;

public class EntityType<T extends Entity> {
    public static final EntityType<Monster> ZOMBIE = register("zombie", Monster::new, MobCategory.MONSTER, 0.6F, 1.95F, 20, 0.23, 3, 2);
    public static final EntityType<Monster> HUSK = register("husk", Monster::new, MobCategory.MONSTER, 0.6F, 1.95F, 20, 0.23, 3, 2);
    public static final EntityType<Monster> SKELETON = register("skeleton", Monster::new, MobCategory.MONSTER, 0.6F, 1.99F, 20, 0.25, 2, 0);
    public static final EntityType<Monster> STRAY = register("stray", Monster::new, MobCategory.MONSTER, 0.6F, 1.99F, 20, 0.25, 2, 0);
    public static final EntityType<IronGolem> IRON_GOLEM = register("iron_golem", IronGolem::new, MobCategory.MISC, 1.4F, 2.7F, 100, 0.25, 15, 0);
    public static final EntityType<Mob> SNOW_GOLEM = register("snow_golem", Mob::new, MobCategory.MISC, 0.7F, 1.9F, 4, 0.2, 0, 0);
    public static final EntityType<Wolf> WOLF = register("wolf", Wolf::new, MobCategory.CREATURE, 0.6F, 0.85F, 8, 0.3, 4, 0);
    public static final EntityType<AgeableMob> COW = register("cow", AgeableMob::new, MobCategory.CREATURE, 0.9F, 1.4F, 10, 0.2, 0, 0);
    public static final EntityType<Player> PLAYER = register("player", null, MobCategory.MISC, 0.6F, 1.8F, 20, 0.1, 1, 0);
    /**
     * No factory here, so m_20615_ gives null for arrows; the game creates an Arrow.
     */
    public static final EntityType<Arrow> ARROW = register("arrow", null, MobCategory.MISC, 0.5F, 0.5F, 0, 0, 0, 0);

    public interface Factory<T extends Entity> { T create(EntityType<T> type, Level level); }

    private final Factory<T> factory;
    private final MobCategory category;
    private final float width, height;
    private final Map<Attribute, Double> attributes = new LinkedHashMap<>();

    private EntityType(Factory<T> factory, MobCategory category, float width, float height) { this.factory = factory; this.category = category; this.width = width; this.height = height; }

    private static <T extends Entity> EntityType<T> register(String path, Factory<T> factory, MobCategory category, float width, float height, double health, double speed, double damage, double armor) {
        EntityType<T> type = new EntityType<>(factory, category, width, height);
        // Only these attributes are set here; the game also gives mobs follow range and attack
        // knockback.
        if (health > 0) {
            type.attributes.put(Attributes.f_22276_, health);
            type.attributes.put(Attributes.MOVEMENT_SPEED, speed);
            type.attributes.put(Attributes.ATTACK_DAMAGE, damage);
            type.attributes.put(Attributes.ARMOR, armor);
        }
        if (path.equals("player")) for (Attribute extra : new Attribute[] {Attributes.ARMOR_TOUGHNESS, Attributes.KNOCKBACK_RESISTANCE, Attributes.LUCK}) type.attributes.put(extra, extra.getDefaultValue());
        ForgeRegistries.ENTITY_TYPES.register(new ResourceLocation(path), type);
        return type;
    }

    public T m_20615_(Level level) { return factory == null ? null : factory.create(this, level); }
    public MobCategory m_20674_() { return category; }
    public boolean m_204039_(TagKey<EntityType<?>> tag) { return tag.contains(ForgeRegistries.ENTITY_TYPES.getKey(this)); }
    public float width() { return width; }
    public float height() { return height; }
    public Map<Attribute, Double> attributes() { return attributes; }
}

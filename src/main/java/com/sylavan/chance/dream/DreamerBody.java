package com.sylavan.chance.dream;

import java.util.Optional;
import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundAddEntityPacket;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

/**
 * A stand-in for a dreaming player's body. It removes itself once its owner
 * is no longer dreaming away.
 *
 * <p>Damage with no entity behind it is ignored. An attack by an entity does
 * not hurt the body; instead it shocks the owner awake.</p>
 */
public final class DreamerBody extends Entity
{
	/**
	 * Empty until setup() runs. owner() returns null in that state.
	 */
	private static final EntityDataAccessor<Optional<UUID>> OWNER =
			SynchedEntityData.m_135353_(DreamerBody.class, EntityDataSerializers.f_135041_);
	private static final EntityDataAccessor<String> NAME =
			SynchedEntityData.m_135353_(DreamerBody.class, EntityDataSerializers.f_135030_);

	public DreamerBody(EntityType<? extends DreamerBody> type, Level level)
	{
		super(type, level);
		this.f_19794_ = true;
	}

	/**
	 * Call this once after construction. Until then OWNER and NAME hold the defaults set in
	 * m_8097_.
	 */
	public void setup(ServerPlayer owner, Vec3 at, float yaw)
	{
		m_7678_(at.f_82479_, at.f_82480_, at.f_82481_, yaw, 0.0F);
		this.f_19804_.m_135381_(OWNER, Optional.of(owner.m_20148_()));
		this.f_19804_.m_135381_(NAME, owner.m_36316_().getName());
	}

	@Nullable
	public UUID owner()
	{
		// Null whenever setup() has not run, including after loading from tag, because nothing is
		// saved.
		return this.f_19804_.m_135370_(OWNER).orElse(null);
	}

	public String ownerName()
	{
		return this.f_19804_.m_135370_(NAME);
	}

	@Override
	protected void m_8097_()
	{
		this.f_19804_.m_135372_(OWNER, Optional.empty());
		this.f_19804_.m_135372_(NAME, "");
	}

	@Override
	public void m_8119_()
	{
		super.m_8119_();
		// The check below runs only when f_19797_ is a multiple of 20, not on every call. A null
		// owner is passed to isDreamingAway as it is.
		if (m_9236_().f_46443_) return;

		// Self-cleaning: if the dream has ended but the body lingered, remove it.
		if (f_19797_ % 20 == 0 && !DreamManager.isDreamingAway(m_9236_().m_7654_(), this.owner()))
		{
			this.m_146870_();
		}
	}

	@Override
	public boolean m_6469_(DamageSource source, float amount)
	{
		// Reports the hit as handled without doing anything.
		if (m_9236_().f_46443_ || this.m_213877_()) return true;

		// Damage with no entity behind it is ignored.
		if (source.m_7639_() == null && source.m_7640_() == null) return false;

		// The body never loses health. When there is no owner or no server, the hit is swallowed
		// without waking anyone. The attacker passed on may be null when only m_7640_ is set.
		UUID owner = this.owner();
		if (owner != null && m_9236_().m_7654_() != null)
		{
			DreamManager.shockWake(m_9236_().m_7654_(), owner, source.m_7639_());
		}
		return true;
	}

	@Override
	public boolean m_6087_()
	{
		return !this.m_213877_();
	}

	@Override
	public boolean m_6094_()
	{
		return false;
	}

	@Override
	public boolean m_142391_()
	{
		return false;
	}

	/**
	 * Neither OWNER nor NAME is written here, so they are not kept in the tag.
	 */
	@Override
	protected void m_7380_(CompoundTag tag)
	{
	}

	@Override
	protected void m_7378_(CompoundTag tag)
	{
	}

	@Override
	public Packet<ClientGamePacketListener> m_5654_()
	{
		return new ClientboundAddEntityPacket(this);
	}
}
